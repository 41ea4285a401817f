// Stand-in for the com.zalsaza media SDK (not served): the audio sample store (datamanager.a_2) that keeps the recorded
// segments in memory. Nothing is decoded: it keeps the segment ends (ms) it is told of.
package com.zalsaza.datamanager;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final List<Long> segmentEnds = new ArrayList<>();
    private List<Long> saved;
    private boolean extracting;

    public static a_2 a() {
        return INSTANCE;
    }

    /** Drops all segments. */
    public synchronized void l() {
        segmentEnds.clear();
        saved = null;
    }

    /** Keeps only the first count segments (the break points left after a delete). */
    public synchronized void a(int count) {
        while (segmentEnds.size() > Math.max(count, 0)) {
            segmentEnds.remove(segmentEnds.size() - 1);
        }
    }

    /** Cuts segment index to end at the given time; the state before the cut is kept for q(). */
    public synchronized void a(int index, long endMs) {
        saved = new ArrayList<>(segmentEnds);
        if (index >= 0 && index < segmentEnds.size()) {
            segmentEnds.set(index, endMs);
        }
    }

    /** Confirms the last cut. */
    public synchronized void r() {
        saved = null;
    }

    /** Undoes the last cut. */
    public synchronized void q() {
        if (saved != null) {
            segmentEnds.clear();
            segmentEnds.addAll(saved);
            saved = null;
        }
    }

    /** Starts taking samples from a file. */
    public synchronized void b() {
        extracting = true;
    }

    /** Ends taking samples from a file. */
    public synchronized void e() {
        extracting = false;
    }

    public synchronized List<Long> getSegmentEnds() {
        return new ArrayList<>(segmentEnds);
    }
}
