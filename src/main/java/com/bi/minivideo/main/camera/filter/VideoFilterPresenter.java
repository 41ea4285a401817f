/*
 * Lets the user swipe between colour-lookup-table filters in a list loaded from FilterModel;
 * subclasses do the actual filter-session calls. The constructor requests the list and registers a
 * swipe listener. When the list arrives, it replaces the items, adds indicator points, and applies
 * either the effect named by pendingFilterName or the first item. While dragging, the neighbour
 * index is worked out with wrap-around and both LUT paths are sent with the drag fraction. On
 * release, tasks posted every 50 ms on the main handler step the blend ratio to 0 or 1 through
 * applyBlendRatio; a forward finish makes the target the current effect. filterItems is guarded by
 * its own lock, and release nulls the handler and layout, so it must be the last call.
 */
package com.bi.minivideo.main.camera.filter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.zalsaza.gpuimagefilter.utils.k;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class VideoFilterPresenter<FSW> implements IVideoFilterPresenter {

    protected String leftFilterName;
    protected String rightFilterName;
    protected String leftPath;
    protected String rightPath;
    /**
     * Subclasses fill this when an effect arrives before their wrapper is ready and clear it once
     * applied.
     */
    protected LocalEffectItem pendingEffect;
    /**
     * 滤镜列表当前索引
     */
    private int currentIndex = 0;
    /**
     * 滤镜列表目标索引
     */
    private int targetIndex = 0;
    /**
     * The list is replaced from the filter-list callback and read from swipe handlers, so every
     * access locks on this list.
     */
    private final List<LocalEffectItem> filterItems = new ArrayList<>();
    /**
     * 叠加 LUT 时是否反向
     */
    private boolean reverseLuts = false;
    /**
     * 标记用户是否向右滑动
     */
    private boolean scrollingRight = false;
    /**
     * 标记用户是否快速放手，相邻两个滤镜快速切换
     */
    private boolean fastSwitch = false;
    /**
     * 记录滤镜滑动位置
     */
    private float scrollProgress;
    private Handler mainHandler = new Handler();

    /**
     * The name is cleared only when a matching item is found, so it stays armed for a later list
     * delivery.
     */
    private String pendingFilterName;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * This filter state is shared with subclasses: lutPaths[0] is the left path and lutPaths[1]
     * the right, and an intensity of 0 makes subclasses remove the filter.
     */
    protected int filterId = k.a;
    protected Map<Integer, Object> filterParams = new androidx.collection.ArrayMap<>();
    protected Map<String, Object> filterStringParams = new androidx.collection.ArrayMap<>();
    protected String[] lutPaths = new String[2];
    protected float blendRatio = 1.0f;
    protected boolean reverseLutsApplied = false;
    protected float intensity = 1.0f;
    private Runnable hideOnceTask = new Runnable() {
        @Override
        public void run() {
            if (filterLayout != null) {
                filterLayout.setVisible(false);
            }
        }
    };
    private FilterModel.GetFilterListCallback filterListCallback = new FilterModel.GetFilterListCallback() {
        @Override
        public void onReceiveFilterList(List<LocalEffectItem> items) {
            MLog.debug("VideoFilterPresenter", "onReceiveFilterList mFilterItems=" + items);
            // The list is replaced in place under the lock so readers never see a half-filled
            // list.
            synchronized (filterItems) {
                filterItems.clear();
                filterItems.addAll(items);
            }
            if (filterLayout != null) {
                // The indicator points are added 100 ms later on the layout's queue;
                // cancelScheduledTasks removes this task if a swipe starts first.
                filterLayout.postDelayed(addPointsTask, 100);
            }
            if (!TextUtils.isEmpty(pendingFilterName)) {
                LocalEffectItem item = findEffectByName(pendingFilterName);
                if (item != null) {
                    tv.athena.klog.api.KLog.i("VideoFilterPresenter", "onReceiveFilterList->findEffect, LocalEffectItem = %s", item.toString());
                    String mFilterName = pendingFilterName;
                    applyEffect(item);
                    pendingFilterName = "";
                } else {
                    tv.athena.klog.api.KLog.i("VideoFilterPresenter", "onReceiveFilterList->findEffect, LocalEffectItem = null, filterName = %s", pendingFilterName);
                }
            } else {
                if (getCurrentEffect() == null) {
                    tv.athena.klog.api.KLog.i("VideoFilterPresenter", "onReceiveFilterList->mFilterName is empty or null, and getCurrentFilter() == null");
                    // With no pending name and no current effect, the first item is applied. Its
                    // neighbour is passed as the reverse choice, or the same item when the list
                    // holds only one.
                    if (filterItems.size() > 0) {
                        applyEffectFrontOrBack(filterItems.get(0), filterItems.size() > 1 ? filterItems.get(1) : filterItems.get(0));
                    }
                } else {
                    tv.athena.klog.api.KLog.i("VideoFilterPresenter", "onReceiveFilterList->mFilterName is empty or null, and getCurrentFilter() != null");
                }
            }
        }
    };
    private VideoFilterLayout.DoubleColorTableListener doubleColorListener = new VideoFilterLayout.DoubleColorTableListener() {
        @Override
        public void scrollToRight(float fraction) {
            fastSwitch = false;
            cancelScheduledTasks();
            // A right swipe targets the previous index, wrapping around. With 5 items and current
            // index 0, the target is 4.
            updateTargetIndex(true);
            scrollingRight = true;
            scrollProgress = fraction;
            synchronized (filterItems) {
                if (filterItems.size() > currentIndex && filterItems.size() > targetIndex) {
                    // currentEffect is set directly here without setCurrentEffect, so currentIndex
                    // and the checked flags change only when a forward swipe finishes.
                    currentEffect = filterItems.get(currentIndex);
                    targetEffect = filterItems.get(targetIndex);
                    // The target is the left path and the fraction is the ratio, so at fraction
                    // 0.3 the call is applyLuts(target, current, 0.3).
                    applyLuts(targetEffect.effectPath, currentEffect.effectPath, fraction, reverseLuts);
                    setEffectNames(targetEffect.info.name, currentEffect.info.name);
                    if (filterLayout != null) {
                        filterLayout.setText(currentEffect.info.name);
                        filterLayout.setPosition(currentIndex);
                        filterLayout.setVisible(true);
                    }
                }
            }
        }

        @Override
        public void scrollToLeft(float fraction) {
            fastSwitch = false;
            cancelScheduledTasks();
            updateTargetIndex(false);
            scrollingRight = false;
            scrollProgress = fraction;
            synchronized (filterItems) {
                if (filterItems.size() > currentIndex && filterItems.size() > targetIndex) {
                    currentEffect = filterItems.get(currentIndex);
                    targetEffect = filterItems.get(targetIndex);
                    // A left swipe keeps the current effect on the left and sends 1 - fraction. At
                    // 0.3 this gives ratio 0.7, so in both directions the ratio nears the target
                    // end as the drag grows.
                    applyLuts(currentEffect.effectPath, targetEffect.effectPath, 1.0f - fraction, reverseLuts);
                    setEffectNames(currentEffect.info.name, targetEffect.info.name);
                    if (filterLayout != null) {
                        filterLayout.setText(currentEffect.info.name);
                        filterLayout.setPosition(currentIndex);
                        filterLayout.setVisible(true);
                    }
                }
            }
        }

        @Override
        public void toNextFilter(boolean right) {
            // true finishes the switch and false springs back; only finishing counts as a filter
            // change.
            if (right) {
                mainHandler.postDelayed(scrollForwardTask, 50);
                onFilterChanged();
            } else {
                mainHandler.postDelayed(scrollBackwardTask, 50);
            }
        }

        @Override
        public void fastToNextFilter() {
            // Fast switching moves 0.8 per step. From 0.3 one step gives 1.1, which is clamped to
            // 1.0, so the switch finishes on the first tick.
            fastSwitch = true;
            toNextFilter(true);
        }
    };
    private Runnable addPointsTask = new Runnable() {
        @Override
        public void run() {
            MLog.debug("VideoFilterPresenter", "mFilterItems.addPoint");
            if (filterLayout != null) {
                // This tops the points up to the list size; fillLabels adds them only when the
                // layout has none.
                while (filterLayout.getChildCounts() < filterItems.size()) {
                    filterLayout.addPoint();
                }
            }
        }
    };
    private Runnable scrollForwardTask = new Runnable() {
        @Override
        public void run() {
            // From 0.5 the normal step of 0.1 needs about five 50 ms ticks to reach 1.0;
            // floating-point sums may need one more.
            if (fastSwitch) {
                scrollProgress += 0.8f;
            } else {
                scrollProgress += 0.1f;
            }
            if (scrollProgress >= 1.0f) {
                scrollProgress = 1.0f;
                // Reaching 1.0 commits the target. setCurrentEffect moves the checked flag, and
                // the label hides 2 seconds later.
                currentIndex = targetIndex;
                synchronized (filterItems) {
                    if (filterItems.size() > currentIndex) {
                        currentEffect = filterItems.get(currentIndex);
                        setCurrentEffect(currentEffect);
                        filterLayout.setText(currentEffect.info.name);
                        filterLayout.setPosition(currentIndex);
                        mainHandler.postDelayed(hideLabelTask, 2000);
                    }
                }
            } else {
                mainHandler.postDelayed(scrollForwardTask, 50);
            }
            // This runs after the commit too, so subclasses see exactly 1.0 or 0.0 on the final
            // tick. Swiping right ends at 1.0, the left or target name, and swiping left ends at
            // 0.0, the right name, which is also the target.
            applyBlendRatio(scrollingRight ? scrollProgress : (1.0f - scrollProgress));
        }
    };
    private Runnable scrollBackwardTask = new Runnable() {
        @Override
        public void run() {
            if (fastSwitch) {
                scrollProgress -= 0.8f;
            } else {
                scrollProgress -= 0.1f;
            }
            // Springing back keeps currentIndex. The final ratio is 0 when swiping right and 1
            // when swiping left, which both give back the current effect's name.
            if (scrollProgress <= 0.0f) {
                scrollProgress = 0.0f;
                mainHandler.postDelayed(hideLabelTask, 2000);
            } else {
                mainHandler.postDelayed(scrollBackwardTask, 50);
            }
            applyBlendRatio(scrollingRight ? scrollProgress : (1.0f - scrollProgress));
        }
    };
    private LocalEffectItem currentEffect;
    private LocalEffectItem targetEffect;
    private Runnable hideLabelTask = new Runnable() {
        @Override
        public void run() {
            filterLayout.setVisible(false);
        }
    };
    private VideoFilterLayout filterLayout;

    public VideoFilterPresenter(VideoFilterLayout filterLayout) {
        this.filterLayout = filterLayout;
        // The list request comes before the listener is registered; the layout is dereferenced
        // here, so it must be non-null.
        FilterModel.getInstance().loadFilters(filterListCallback);
        this.filterLayout.setDoubleColorListener(doubleColorListener);
    }

    public void setPendingFilterName(String name) {
        pendingFilterName = name;
    }

    public LocalEffectItem findEffectByName(String filterName) {
        // Matching is exact and case-sensitive on info.name, and the first match wins. Null or
        // empty names return null without locking.
        if (StringUtils.isNullOrEmpty(filterName)) {
            return null;
        }
        synchronized (filterItems) {
            for (int i = 0; i < filterItems.size(); i++) {
                LocalEffectItem localEffectItem = filterItems.get(i);
                if (localEffectItem != null && localEffectItem.info != null && filterName.equals(localEffectItem.info.name)) {
                    return localEffectItem;
                }
            }
        }
        return null;
    }

    public void fillLabels() {
        // Points are added only while the layout has none, so an already filled indicator is never
        // doubled.
        if (filterLayout != null && filterLayout.getChildCounts() == 0) {
            while (filterLayout.getChildCounts() < filterItems.size()) {
                filterLayout.addPoint();
            }
        }
    }

    /**
     * 设置左右两个滤镜名字
     *
     * @param leftName  左滤镜名字
     * @param rightName 右滤镜名字
     */
    public void setEffectNames(String leftName, String rightName) {
        leftFilterName = leftName;
        rightFilterName = rightName;
    }

    /**
     * 确定滤镜表 与当前索引相邻的元素
     *
     * @param right 是否向右滑动
     */
    private void updateTargetIndex(boolean right) {
        int size = filterItems.size();
        // An empty list leaves targetIndex unchanged, and the swipe handlers then skip it through
        // their size checks.
        if (size <= 0) {
            return;
        }
        if (right) {
            if (currentIndex == 0) {
                targetIndex = size - 1;
            } else {
                targetIndex = currentIndex - 1;
            }
        } else {
            // A left swipe targets the next index; from the last index it wraps to 0.
            if (currentIndex == size - 1) {
                targetIndex = 0;
            } else {
                targetIndex = currentIndex + 1;
            }
        }
    }

    private void cancelScheduledTasks() {
        // A new drag cancels any running step or hide tasks, so it starts from its own fraction
        // rather than racing an old tick.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(scrollBackwardTask);
            mainHandler.removeCallbacks(scrollForwardTask);
            mainHandler.removeCallbacks(hideLabelTask);
        }
        if (filterLayout != null) {
            filterLayout.removeCallbacks(addPointsTask);
        }
    }

    public abstract void applyEffect(LocalEffectItem item);

    public abstract void applyEffectFrontOrBack(LocalEffectItem item, LocalEffectItem item1);

    public abstract void applyLuts(String leftPath, String rightPath, float blendRatio, boolean useFront);

    public void onFilterChanged() {
    }

    abstract void applyBlendRatio(float blendRatio);

    public abstract float getIntensity();

    public abstract void applyIntensity(float intensity);

    public void release() {
        // Tasks are cancelled before the handler and layout are nulled. After this, any method
        // that posts tasks or touches the layout would find them null.
        cancelScheduledTasks();
        mainHandler = null;
        doubleColorListener = null;
        filterLayout.setDoubleColorListener(null);
        filterLayout = null;
        FilterModel.getInstance().release();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void setVideoFilterOnTouchListener(View.OnTouchListener listener) {
        if (filterLayout != null) {
            filterLayout.setVideoFilterTouchListener(listener);
        }
    }

    public void resetScroll() {
        // Only the swipe position is reset; the checked flags, blendRatio and lutPaths are left as
        // they were.
        currentIndex = 0;
        targetIndex = 0;
        scrollProgress = 0f;
        currentEffect = null;
    }

    public LocalEffectItem getCurrentEffect() {
        return currentEffect;
    }

    public void setCurrentEffect(LocalEffectItem effect) {
        synchronized (filterItems) {
            currentEffect = effect;
            // currentIndex becomes the index of the item with the same id, and every other item
            // with an info object is unchecked. Items with no info are skipped, and if no id
            // matches, currentIndex is kept.
            for (int i = 0; i < filterItems.size(); i++) {
                LocalEffectItem localEffectItem = filterItems.get(i);
                if (localEffectItem != null && localEffectItem.info != null) {
                    if (currentEffect.info.id == localEffectItem.info.id) {
                        currentIndex = i;
                        if (!currentEffect.isChecked.get()) {
                            currentEffect.isChecked.set(true);
                        }
                    } else {
                        if (localEffectItem.isChecked.get()) {
                            localEffectItem.isChecked.set(false);
                        }
                    }
                }
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
