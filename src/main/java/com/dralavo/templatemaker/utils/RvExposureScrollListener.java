/*
 * Reports which RecyclerView positions have newly come into view. On each check it asks the
 * algorithm for the first and last visible items, compares that range with the one from the
 * previous check, and passes the positions not seen before to the listener. Checks run while
 * dragging or idle but are skipped during a fling until it settles.
 */
package com.dralavo.templatemaker.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public class RvExposureScrollListener extends RecyclerView.OnScrollListener {

    public interface ShowPositionChangeListener {
        void onShowPositionChange(Set<Integer> position);
    }

    /**
     * A closed range of positions, where -1 in either end means no range; an invalid range
     * contains only -1, so every visible position counts as new against it.
     */
    private static class VisibleRange {
        private int first = -1;
        private int last = -1;

        public void clear() {
            first = -1;
            last = -1;
        }

        public void copyFrom(VisibleRange lh) {
            first = lh.first;
            last = lh.last;
        }

        private boolean isValid() {
            return (first != -1 && last != -1);
        }

        public void set(int f, int l) {
            first = f;
            last = l;
        }

        private boolean contains(int i) {
            return (first <= i && i <= last);
        }

        /**
         * Fills res with the positions of this range outside r; e.g. previous 0..5 and current
         * 3..8 give {6, 7, 8}.
         */
        public void collectNotIn(VisibleRange r, Set<Integer> res) {
            res.clear();
            if (!isValid()) {
                return;
            }
            for (int i = first; i <= last; i++) {
                if (!r.contains(i)) {
                    res.add(i);
                }
            }
        }
    }

    private IFirstLastAlgorithm algorithm;
    private ShowPositionChangeListener listener;

    private VisibleRange lastRange = new VisibleRange();
    private VisibleRange currentRange = new VisibleRange();
    /**
     * Reused on every check, so a listener that keeps the positions must copy them before the next
     * scroll clears the set.
     */
    private Set<Integer> exposed = new HashSet<>();

    public RvExposureScrollListener(IFirstLastAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setListener(ShowPositionChangeListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Clearing both ranges makes the next check report every visible position again.
     */
    public void reset() {
        lastRange.clear();
        currentRange.clear();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchExposure();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Flinging frames are skipped; the change to the idle state reports the final range once
        // scrolling stops.
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
            dispatchExposure();
        }
    }

    private void dispatchExposure() {
        if (algorithm.isDataEmpty()) {
            return;
        }
        if (listener == null) {
            return;
        }
        Set<Integer> exposed = computeExposed();
        if (!exposed.isEmpty()) {
            listener.onShowPositionChange(exposed);
        }
    }

    // Positions visible now that were not visible at the previous check
    private Set<Integer> computeExposed() {
        int first = algorithm.getFirstVisibleItem();
        int last = algorithm.getLastVisibleItem();
        currentRange.set(first, last);
        currentRange.collectNotIn(lastRange, exposed);
        lastRange.copyFrom(currentRange);
        // The current range becomes the baseline for the next check, so each position is reported
        // once per entry into view.
        return exposed;
    }
}
