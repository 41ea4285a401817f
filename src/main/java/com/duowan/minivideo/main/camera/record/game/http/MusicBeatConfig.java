/*
 * Holds a song's beat points and PCM strength samples, and finds the entry at or near a playback
 * time. Both lookups binary-search a list that must be sorted by ascending time. They accept an
 * exact match or an entry within 40 time units, and otherwise return null. A null or empty list
 * also gives null.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MusicBeatConfig
{
    public final List<BeatInfo> mBeatInfos;
    public final List<PcmInfo> mPcmInfos;

    public MusicBeatConfig(List<BeatInfo> beatInfo, List<PcmInfo> pcmConfig)
    {
        this.mBeatInfos = beatInfo;
        this.mPcmInfos = pcmConfig;
    }

    /**
     * Narrows start and end until they are adjacent. It then prefers an exact match at start, then
     * end within 40, then start within 40. With times [0, 60] and duration 25, the loop is skipped
     * and 60 is returned (35 < 40), even though 0 is nearer. A single-element list returns its
     * entry only if it is within 40.
     */
    public PcmInfo findRhythmInfoPcm(long duration) {
        if (mPcmInfos == null || mPcmInfos.isEmpty()) {
            return null;
        }

        int start = 0;
        int end = mPcmInfos.size() - 1;
        int middle;
        // Long.compareTo yields -1 only when the entry is earlier, so equal times move end.
        // Example: with times [0, 50, 100, 150] and duration 90, the search ends with start=1 (50)
        // and end=2 (100). It returns 100, since 10 < 40.
        while (start + 1 < end) {
            middle = (end - start) / 2 + start;
            PcmInfo cr = mPcmInfos.get(middle);

            switch (Long.valueOf(cr.time).compareTo(duration)) {
                case -1:
                    start = middle;

                    break;
                default:
                    end = middle;
                    break;
            }
        }

        PcmInfo crStart = mPcmInfos.get(start);
        if (crStart.time == duration) {
            return crStart;
        }

        PcmInfo crEnd = mPcmInfos.get(end);
        if (Math.abs(crEnd.time - duration) < 40) {
            return crEnd;
        }

        if (Math.abs(duration - crStart.time) < 40) {
            return crStart;
        }

        return null;
    }

    /**
     * Same search and the same 40-unit tolerance as findRhythmInfoPcm, applied to mBeatInfos.
     */
    public BeatInfo findRhythmInfoBeat(long duration) {

        if (mBeatInfos == null || mBeatInfos.isEmpty()) {
            return null;
        }

        int start = 0;
        int end = mBeatInfos.size() - 1;
        int middle;
        while (start + 1 < end) {
            middle = (end - start) / 2 + start;
            BeatInfo cr = mBeatInfos.get(middle);

            switch (Long.valueOf(cr.time).compareTo(duration)) {
                case -1:
                    start = middle;

                    break;
                default:
                    end = middle;
                    break;
            }
        }

        BeatInfo crStart = mBeatInfos.get(start);
        if (crStart.time == duration) {
            return crStart;
        }

        BeatInfo crEnd = mBeatInfos.get(end);
        if (Math.abs(crEnd.time - duration) < 40) {
            return crEnd;
        }

        if (Math.abs(duration - crStart.time) < 40) {
            return crStart;
        }

        return null;
    }

}
