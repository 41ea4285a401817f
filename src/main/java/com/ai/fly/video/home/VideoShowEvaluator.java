/*
 * Works out which grid positions became visible since the last check and passes them to a listener
 * for reporting. Setting the listener adds a scroll listener. While scrolling (except during a
 * fling) and when scrolling stops, the visible span across both columns is compared with the
 * previous span, and only positions not in it are reported. resetRanges makes the next check treat
 * every visible position as new. The report methods turn id lists into statistics events, and
 * video ids also go to the report service when visi is 1.
 */
package com.ai.fly.video.home;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ai.fly.base.service.ReportService;
import com.ai.fly.base.statistic.StatisticJson;
import com.ai.fly.base.statistic.StatisticsDispatcher;
import com.ai.fly.base.statistic.VideoStatisticHelper;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.log.TaggedLogger;

import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoShowEvaluator {
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;

    private VisibleRange previousRange;
    private VisibleRange currentRange;

    /**
     * Reused on every check and cleared first, so a listener must copy it to keep the positions
     * beyond the call.
     */
    private Set<Integer> exposedPositions = new HashSet<>();
    /**
     * Sized for two spans, matching the two-column grid; the layout manager fills one entry per
     * span.
     */
    private int[] firstVisiblePositions = new int[2];
    private int[] lastVisiblePositions = new int[2];

    private ShowPositionChangeListener positionListener;

    /**
     * Each call adds the scroll listener and release removes it; without this call no positions
     * are reported.
     */
    public void setPositionListener(ShowPositionChangeListener listener) {
        this.positionListener = listener;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void release() {
        this.positionListener = null;
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public interface ShowPositionChangeListener {
        void onShowPositionChange(Set<Integer> exposedPositions);
    }

    public VideoShowEvaluator(RecyclerView recyclerView) {
        previousRange = new VisibleRange();
        currentRange = new VisibleRange();
        this.recyclerView = recyclerView;
        // The RecyclerView must already have a StaggeredGridLayoutManager, or this cast fails.
        this.layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
    }

    public void resetRanges() {
        previousRange.reset();
        currentRange.reset();
    }

    @SuppressLint("CheckResult")
    public void reportVideoExposure(List<Long> videoIds, int visi, int categoryId, String source) {
        if (videoIds == null || videoIds.isEmpty()) {
            return;
        }
        String json = StatisticJson.buildJson("v1", joinIds(videoIds), "v2", VideoStatisticHelper.getTypeName(visi), "v4", String.valueOf(categoryId), "v3", source);
        StatisticsDispatcher.getInstance().onEvent(ComponentRegistry.getApplication(), "VideoStatusItemVideoVV", json);
        // Only visi 1 sends ids to the report service, on an IO thread; the result is ignored and
        // errors are logged.
        if (visi == 1) {
            ComponentRegistry.getComponent(ReportService.class).reportVideoBrowse(videoIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            VideoShowEvaluator::onReportResult,
                            VideoShowEvaluator::logReportError);
        }
    }

    public void reportOperationExposure(List<Long> videoIds, int visi, int categoryId) {
        if (videoIds == null || videoIds.isEmpty()) {
            return;
        }
        String json = StatisticJson.buildJson("v1", joinIds(videoIds), "v2", VideoStatisticHelper.getTypeName(visi), "v4", String.valueOf(categoryId));
        StatisticsDispatcher.getInstance().onEvent(ComponentRegistry.getApplication(), "VideoStatusOperationVV", json);
    }

    /**
     * Example: ids [3, 7, 9] become "3,7,9".
     */
    private String joinIds(List<Long> videoIds) {
        StringBuffer values = new StringBuffer();
        boolean first = true;
        for (Long videoId : videoIds) {
            if (first) {
                first = false;
            } else {
                values.append(",");
            }
            values.append(videoId);
        }
        return values.toString();
    }

    private static void onReportResult(Integer rets) throws Exception {
    }

    private static void logReportError(Throwable throwable) throws Exception {
        TaggedLogger.error("VideoShowEvaluator", throwable, "上报视频曝光失败");
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifyPositionChange();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Skips the settling phase of a fling; the idle callback then reports the final
            // positions.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
                notifyPositionChange();
            }
        }
    };

    private void notifyPositionChange() {
        Set<Integer> exposedPositions = computeExposedPositions();
        // An empty set is not passed on.
        if (!exposedPositions.isEmpty() && this.positionListener != null) {
            this.positionListener.onShowPositionChange(exposedPositions);
        }
    }

    private Set<Integer> computeExposedPositions() {
        layoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
        layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
        // Taking the min and max over both spans' first and last positions gives one range
        // covering all visible items. Example: first {4, 5}, last {9, 10} gives 4 to 10; after a
        // previous range of 2 to 8, positions 9 and 10 are new.
        int firstIndex = Math.min(firstVisiblePositions[0], firstVisiblePositions[1]);
        firstIndex = Math.min(firstIndex, Math.min(lastVisiblePositions[0], lastVisiblePositions[1]));
        int lastIndex = Math.max(firstVisiblePositions[0], firstVisiblePositions[1]);
        lastIndex = Math.max(lastIndex, Math.max(lastVisiblePositions[0], lastVisiblePositions[1]));
        currentRange.setRange(firstIndex, lastIndex);
        currentRange.collectNewPositions(previousRange, exposedPositions);
        // Saved for the next comparison, so an item is not reported again while it stays visible.
        previousRange.copyFrom(currentRange);
        return exposedPositions;
    }

    private static class VisibleRange {
        /**
         * -1 marks no range, as after reset.
         */
        private int start = -1;
        private int end = -1;

        public void reset() {
            start = -1;
            end = -1;
        }

        public void copyFrom(VisibleRange copied) {
            start = copied.start;
            end = copied.end;
        }

        private boolean isValid() {
            return start != -1 && end != -1;
        }

        public void setRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        private boolean contains(int pos) {
            return start <= pos && pos <= end;
        }

        public void collectNewPositions(VisibleRange other, Set<Integer> newPositions) {
            newPositions.clear();
            // An invalid previous range contains no position of 0 or above, so every visible
            // position counts as new. An invalid current range, as when nothing is laid out,
            // yields nothing.
            if (!isValid()) {
                return;
            }
            int pos = start;
            while (pos <= end) {
                if (!other.contains(pos)) {
                    newPositions.add(pos);
                }
                pos++;
            }
        }
    }
}
