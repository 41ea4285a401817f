/*
 * Holds a song's beat and PCM timelines and finds the entry at or near a given time. The
 * repository builds it from a JSON file's beatList and pcmList arrays and caches it by music id.
 * Both lookups binary-search their list, so each list must be sorted by ascending time.
 */
package com.bi.musicstore.music.repo;

import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MusicBeatConfig {

    public final List<BeatInfo> mBeatInfos;
    public final List<PcmInfo> mPcmInfos;

    public MusicBeatConfig(List<BeatInfo> beatInfos, List<PcmInfo> pcmInfos) {
        mBeatInfos = beatInfos;
        mPcmInfos = pcmInfos;
    }

    // Binary search for the entry at the given time, or one within 40 ms of it.
    public PcmInfo findRhythmInfoPcm(long time) {
        // A null or empty list returns null before any index is read.
        if (mPcmInfos == null || mPcmInfos.isEmpty()) {
            return null;
        }

        // begin only moves onto entries earlier than time, and end only moves onto entries at or
        // after it. The loop therefore stops with the two indexes adjacent around the target, or
        // equal for a one-entry list.
        int begin = 0;
        int end = mPcmInfos.size() - 1;
        while (begin + 1 < end) {
            int mid = begin + (end - begin) / 2;
            PcmInfo data = mPcmInfos.get(mid);
            if (data.time < time) {
                begin = mid;
            } else {
                end = mid;
            }
        }

        // Example with times 0, 50, 100, 150 and time 120: mid 1 and then mid 2 move begin to 2,
        // and the loop stops with end at 3. Since 100 is not 120, the entry at 150 is tried next.
        PcmInfo data = mPcmInfos.get(begin);
        if (data.time == time) {
            return data;
        } else {
            PcmInfo rightData = mPcmInfos.get(end);
            long startTime = 40;
            // The right neighbor wins whenever it is under 40 away, even if the left one is
            // closer. With times 100 and 135 and a time of 110, 135 (25 away) is returned rather
            // than 100 (10 away). A gap of 40 or more on both sides gives null.
            if (Math.abs(rightData.time - time) < startTime) {
                return rightData;
            } else {
                if (Math.abs(time - data.time) < startTime) {
                    return data;
                } else {
                    return null;
                }
            }
        }
    }

    // Binary search for the entry at the given time, or one within 40 ms of it.
    public BeatInfo findRhythmInfoBeat(long time) {
        // Same bracketing search, 40-unit tolerance and right-first preference as the PCM lookup,
        // applied to the beat list.
        if (mBeatInfos == null || mBeatInfos.isEmpty()) {
            return null;
        }

        int begin = 0;
        int end = mBeatInfos.size() - 1;
        while (begin + 1 < end) {
            int mid = begin + (end - begin) / 2;
            BeatInfo data = mBeatInfos.get(mid);
            if (data.time < time) {
                begin = mid;
            } else {
                end = mid;
            }
        }

        BeatInfo data = mBeatInfos.get(begin);
        if (data.time == time) {
            return data;
        } else {
            BeatInfo rightData = mBeatInfos.get(end);
            long startTime = 40;
            if (Math.abs(rightData.time - time) < startTime) {
                return rightData;
            } else {
                if (Math.abs(time - data.time) < startTime) {
                    return data;
                } else {
                    return null;
                }
            }
        }
    }

}
