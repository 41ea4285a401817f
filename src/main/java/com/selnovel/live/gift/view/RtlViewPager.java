/*
 * Makes a ViewPager show pages in mirrored order when DirectionUtil reports right-to-left, while
 * callers keep using logical indices where 0 is the first page. In RTL, setAdapter wraps the
 * adapter in RtlPagerAdapter, current-item calls pass through toVisualIndex, and listeners are
 * wrapped so callbacks receive logical positions. SavedState records the logical position with the
 * direction so restore can remap it. The direction is re-queried on every call, not cached.
 */
package com.selnovel.live.gift.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvarex.callme.framework.util.DirectionUtil;

import java.util.Map;

public class RtlViewPager extends ViewPager {

    /**
     * Links each caller's listener to the wrapper actually registered with the superclass so
     * removal can find it; only written while RTL. Adding the same listener again replaces its
     * entry with the new wrapper.
     */
    @NonNull
    private final Map<OnPageChangeListener, RtlPageChangeListener> listenerMap = new ArrayMap<>(1);
    /**
     * Flag to mark whether we are in the process of setting the current item (thus preventing our
     * listeners from receiving the setCurrentItem/populate callbacks).
     */
    private boolean isSettingDefault;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callers pass a logical index that is mirrored before reaching ViewPager, e.g. item 0 of 5
     * pages becomes internal index 4 in RTL.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toVisualIndex(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toVisualIndex(item));
    }

    /**
     * Mirrors the internal index back; since count - i - 1 is its own inverse, setting then
     * getting returns the caller's index.
     */
    @Override
    public int getCurrentItem() {
        return toVisualIndex(super.getCurrentItem());
    }

    /**
     * Negative indices and LTR pass through unchanged; with no adapter the result is 0. The count
     * comes from the unwrapped adapter. Example: 5 pages, index 1 gives 5 - 1 - 1 = 3.
     */
    private int toVisualIndex(int index) {
        if (index < 0 || !isRtl()) {
            return index;
        }
        PagerAdapter internalAdapter = getAdapter();
        return  internalAdapter == null ? 0 : internalAdapter.getCount() - index - 1;
    }

    /**
     * Returns the caller's own adapter instead of the RtlPagerAdapter wrapper, which toVisualIndex
     * and mirrorPosition also rely on for the page count.
     */
    @Override
    @Nullable
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof RtlPagerAdapter) {
            return ((RtlPagerAdapter) adapter).getDelegate();
        }
        return adapter;
    }

    /**
     * Inverts the drag in RTL, e.g. 20px becomes -20px, to match the reversed page order.
     */
    @Override
    public void fakeDragBy(float xOffset) {
        super.fakeDragBy(isRtl() ? -xOffset : xOffset);
    }

    /**
     * A null adapter is never wrapped. After wrapping, logical item 0 is selected, which lands on
     * the last internal page, with wrapped listeners silenced during that call.
     */
    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        boolean mirrorPositions = adapter != null && isRtl();
        super.setAdapter(mirrorPositions ? new RtlPagerAdapter(adapter) : adapter);
        if (mirrorPositions) setCurrentItemWithoutNotification(0);
    }

    /**
     * The flag is cleared right after setCurrentItem returns, so only callbacks delivered during
     * that call are skipped by the RtlPageChangeListener wrappers.
     */
    private void setCurrentItemWithoutNotification(int item) {
        isSettingDefault = true;
        setCurrentItem(item, /* smoothScroll= */ false);
        isSettingDefault = false;
    }

    protected boolean isRtl() {
        return DirectionUtil.isRtl();
    }

    /**
     * In RTL the listener is replaced by a position-mirroring wrapper and the pair is stored for
     * later removal; in LTR it is registered directly.
     */
    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        if (isRtl()) {
            RtlPageChangeListener wrapper = new RtlPageChangeListener(listener);
            listenerMap.put(listener, wrapper);
            listener = wrapper;
        }
        super.addOnPageChangeListener(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // In RTL the wrapper is taken out of the map and removed in place of the listener, so the
        // same instance given to addOnPageChangeListener must be passed here.
        super.removeOnPageChangeListener(isRtl() ? listenerMap.remove(listener) : listener);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), getCurrentItem(), isRtl());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.superState);
        // The superclass has already restored the internal index, which is right only if the
        // direction is unchanged; otherwise the logical position is reapplied. Example: saved in
        // LTR at page 1 of 5, restored in RTL gives internal index 3.
        if (savedState.isRTL != isRtl()) {
            setCurrentItem(savedState.position, /* smoothScroll= */ false);
        }
    }

    /**
     * OnPageChangeListener implementation that delegates to a provided delegate listener, but passes
     * mirrored position values in its callback methods.
     */
    private class RtlPageChangeListener implements OnPageChangeListener {

        @NonNull
        private final OnPageChangeListener delegate;

        private int lastPosition;

        private RtlPageChangeListener(@NonNull OnPageChangeListener delegate) {
            this.delegate = delegate;
            lastPosition = -1;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!isSettingDefault) {
                // A settled page (zero offset and zero pixels) maps directly. Mid-scroll,
                // ViewPager reports the left internal page p, but in logical order the lower index
                // of the pair is the mirror of p + 1 and the offset reverses. Example: 5 pages, p
                // = 1, offset 0.25 gives position 2 and offset 0.75.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    lastPosition = mirrorPosition(position);
                } else {
                    lastPosition = mirrorPosition(position + 1);
                }
                // positionOffsetPixels is forwarded unchanged, not recomputed from the reversed
                // offset.
                delegate.onPageScrolled(lastPosition, positionOffset > 0 ? 1f - positionOffset : positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!isSettingDefault) {
                delegate.onPageSelected(mirrorPosition(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!isSettingDefault) {
                delegate.onPageScrollStateChanged(state);
            }
        }

        /**
         * Uses the unwrapped adapter's count; without an adapter the position passes through.
         */
        private int mirrorPosition(int position) {
            PagerAdapter adapter = RtlViewPager.this.getAdapter();
            return adapter == null ? position : adapter.getCount() - position - 1;
        }
    }

    /**
     * PagerAdapter implementation that delegates all supported methods to another adapter instance, but mirrors the
     * position values passed to other methods (as well as the values returned by those methods).
     */
    private class RtlPagerAdapter extends com.dorvarex.callme.framework.widget.viewpager.DelegatingPagerAdapter {

        RtlPagerAdapter(@NonNull PagerAdapter adapter) {
            super(adapter);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(mirrorPosition(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(mirrorPosition(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int position = super.getItemPosition(object);
            // Negative results are sentinels such as POSITION_UNCHANGED (-1) and POSITION_NONE
            // (-2) and are kept as they are; only real positions are mirrored.
            return position >= 0 ? mirrorPosition(position) : position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, mirrorPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, mirrorPosition(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, mirrorPosition(position), object);
        }

        /**
         * Uses this adapter's own count, e.g. with 3 pages 0 maps to 2, 1 to 1 and 2 to 0.
         */
        private int mirrorPosition(int position) {
            return getCount() - position - 1;
        }
    }

    public static class SavedState implements Parcelable {

        /**
         * As a ClassLoaderCreator it can be given a class loader; the one-argument path passes
         * null, which falls back to this class's own loader.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return readState(source);
            }

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return readStateWithLoader(source, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return newStateArray(size);
            }

            public SavedState readStateWithLoader(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            public SavedState readState(Parcel source) {
                return new SavedState(source, null);
            }

            public SavedState[] newStateArray(int size) {
                return new SavedState[size];
            }
        };
        Parcelable superState;
        int position;
        boolean isRTL;

        public SavedState(Parcelable superState, int position, boolean isRTL) {
            this.superState = superState;
            this.position = position;
            this.isRTL = isRTL;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them (parcelable, int, byte),
         * so changing one side alone breaks restored state.
         */
        SavedState(Parcel source, ClassLoader loader) {
            ClassLoader tempLoader = loader == null ? getClass().getClassLoader() : loader;
            superState = source.readParcelable(tempLoader);
            position = source.readInt();
            isRTL = source.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeInt(position);
            dest.writeByte((byte) (isRTL ? 1 : 0));
        }
    }
}
