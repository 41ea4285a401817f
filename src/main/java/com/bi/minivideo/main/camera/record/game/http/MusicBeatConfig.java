/*
 * Holds one track's beat and PCM entries and finds the entry that matches a given time. Both
 * lookups run the same search, which needs the list sorted by ascending time. It narrows to two
 * neighbouring entries around the time, then accepts an exact hit or a neighbour closer than 40
 * time units, and otherwise returns null.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MusicBeatConfig {

    public final List<BeatInfo> mBeatInfos;
    public final List<PcmInfo> mPcmInfos;

    public MusicBeatConfig(List<BeatInfo> beatInfos, List<PcmInfo> pcmInfos) {
        this.mBeatInfos = beatInfos;
        this.mPcmInfos = pcmInfos;
    }

    /**
     * The loop moves indexO forward while entries are before the target and stops once the two
     * indices are adjacent or equal. For times 0,100,200,300 and time 230 it ends at 200 and 300;
     * 300 is 70 away and rejected, and 200, at 30, is returned. An empty or null list gives null.
     */
    public PcmInfo findRhythmInfoPcm(long time) {

        if (mPcmInfos == null || mPcmInfos.isEmpty()) {
            return null;
        }

        int indexO = 0;
        int endIndex = mPcmInfos.size() - 1;

        while (indexO + 1 < endIndex) {
            int mid = indexO + (endIndex - indexO) / 2;
            PcmInfo midVal = mPcmInfos.get(mid);

            int compare = midVal.time < time ? -1 : (midVal.time == time ? 0 : 1);

            if (compare < 0) {
                indexO = mid;  //  continue search in right side
            } else {
                endIndex = mid; //  continue search in left side
            }
        }

        PcmInfo info1 = mPcmInfos.get(indexO);
        if (info1.time == time) {
            return info1;
        }

        PcmInfo info2 = mPcmInfos.get(endIndex);

        // The later entry is tried first, so when both neighbours are within range, for example 20
        // before and 20 after, the later one wins.
        if (Math.abs(info2.time - time) < 40) {
            return info2;
        }
        if (Math.abs(time - info1.time) < 40) {
            return info1;
        }
        return null;
    }

    /**
     * Same search and 40-unit tolerance as findRhythmInfoPcm, applied to the beat list.
     */
    public BeatInfo findRhythmInfoBeat(long time) {

        if (mBeatInfos == null || mBeatInfos.isEmpty()) {
            return null;
        }

        int indexO = 0;
        int endIndex = mBeatInfos.size() - 1;

        while (indexO + 1 < endIndex) {
            int mid = indexO + (endIndex - indexO) / 2;
            BeatInfo midVal = mBeatInfos.get(mid);

            int compare = midVal.time < time ? -1 : (midVal.time == time ? 0 : 1);

            if (compare < 0) {
                indexO = mid;  //  continue search in right side
            } else {
                endIndex = mid; //  continue search in left side
            }
        }

        BeatInfo info1 = mBeatInfos.get(indexO);
        if (info1.time == time) {
            return info1;
        }

        BeatInfo info2 = mBeatInfos.get(endIndex);

        if (Math.abs(info2.time - time) < 40) {
            return info2;
        }
        if (Math.abs(time - info1.time) < 40) {
            return info1;
        }

        return null;
    }
}
