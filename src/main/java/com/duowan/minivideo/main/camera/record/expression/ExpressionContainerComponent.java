/*
 * A bottom-anchored popup that shows expression categories as tabs over a view pager, one
 * ExpressionComponent page per category. On create it copies the categories the
 * ExpressionController already holds. When that copy is empty and the network is available,
 * setupPager asks the controller for them, and onExpressionTypeSuccess later replaces both this
 * list and the adapter's own copy. Each tab's icon is the selected or unselected image URL, chosen
 * by comparing the tab's position with selectedPosition, which the page listener updates before it
 * notifies the adapter. Bus handlers are bound in onEventBind and unbound in onEventUnBind, and
 * dismissing posts a BeautyPanelEvent(false).
 */
package com.duowan.minivideo.main.camera.record.expression;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.event.BeautyPanelEvent;
import com.duowan.minivideo.main.events.ExpressionTypeErrorEvent;
import com.duowan.minivideo.main.events.ExpressionTypeSuccessEvent;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.duowan.minivideo.main.expression.ExpressionTypeInfo;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class ExpressionContainerComponent extends BasePopupComponent implements EventCompat {
    private View mRootView;
    private FixedTouchViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private PagerSlidingTabStrip.OnClickCallBack tabClickCallBack;
    private static final String TAG = "ExpressionContainerComponent";
    /**
     * Shared list read by the tab decorator. The adapter keeps its own copy in datas, so a change
     * here reaches the pages only through setDatas.
     */
    private ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();
    private FilterStickerPagerAdapter pagerAdapter;
    /**
     * Index of the current page, 0 until the first onPageSelected. getPageViewLayout compares tab
     * indexes against it to pick the selected icon.
     */
    private int selectedPosition = 0;
    private EventBinder eventBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is in place when the dialog is built. The
        // cached categories are copied before onCreateView creates the adapter from them.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        expressionTypes.addAll(ServiceLocator.getService(ExpressionController.class).getExpressionTypes());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        mRootView = inflater.inflate(R.layout.soda_fragment_expression_container_layout, container, false);
        initViews(mRootView);
        setupPager();
        return mRootView;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full width and a fixed 230dp height converted to pixels, anchored to the bottom by the
        // gravity below. Dimming is cleared so the content behind stays undimmed.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ResolutionUtils.convertDpToPixel(230, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private void initViews(View view) {
        viewPager = (FixedTouchViewPager) view.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(false);
        tabStrip.setTabBackground(R.drawable.nav_white_bg);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setTextColor(getResources().getColor(R.color.social_color_9_transparent_30));
        tabStrip.setPressTextColor(getResources().getColor(R.color.social_color_10));
        tabStrip.setUnderlineColor(0x00000000);
        tabStrip.setTextSize(DimenConverter.sp2px(this.getActivity(), 13));
        // The size check skips positions the list no longer has, for example after onDestroy
        // clears it while the strip still holds old tabs. Any exception is logged rather than
        // thrown into the strip.
        tabStrip.setTabDecorator((position, selected, view1) -> {
            try {
                if (view1 != null && expressionTypes != null && expressionTypes.size() > position) {
                    bindTabView(view1, expressionTypes.get(position), selected);
                }
            } catch (Throwable e) {
                MLog.error(TAG, e);
            }
        });
        tabClickCallBack = position -> {
            onTabClick(position);
        };
        tabStrip.setOnClickCallBack(tabClickCallBack);
    }

    private void requestExpressionTypes() {
        // Only onExpressionTypeSuccess adds to expressionTypes after onCreate, so a reply is
        // reflected only through that handler.
        ServiceLocator.getService(ExpressionController.class).requestExpressionTypes("0");
    }

    /**
     * Drops a child fragment tagged STATUS_TAG if there is one. commitAllowingStateLoss avoids a
     * throw when state has already been saved, and any other error is only logged. Called on setup
     * and on both the success and the error outcome.
     */
    private void removeStatusFragment() {
        try {
            Fragment statusFragment = this.getChildFragmentManager().findFragmentByTag("STATUS_TAG");
            if (statusFragment != null) {
                this.getChildFragmentManager().beginTransaction().remove(statusFragment).commitAllowingStateLoss();
            }
        } catch (Throwable th) {
            MLog.error(TAG, th);
        }
    }

    public void setupPager() {
        removeStatusFragment();
        // Requests only when nothing is cached and the network is strictly available. Otherwise
        // the adapter is built over an empty list and getCount returns 0.
        if (expressionTypes.size() == 0 && NetworkUtils.isNetworkStrictlyAvailable(getContext())) {
            requestExpressionTypes();
        }
        pagerAdapter = new FilterStickerPagerAdapter(getChildFragmentManager(), expressionTypes);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(slidingTabListener);
    }

    private PagerSlidingTabStrip.SlidingTabListener slidingTabListener = new PagerSlidingTabStrip.SlidingTabListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int preSelectedPos, int newSelectedPos) {
            // Stored before notifying, so anything the adapter builds afterwards, such as
            // getPageViewLayout's tab views, compares against the new index.
            selectedPosition = newSelectedPos;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onExpressionTypeSuccess(ExpressionTypeSuccessEvent event) {
        ArrayList<ExpressionTypeInfo> infos = event.getTypes();
        MLog.info(TAG, "onExpressionTypeSuccess ");
        removeStatusFragment();
        // The list is cleared first so a repeated success replaces the data rather than appending
        // duplicates.
        expressionTypes.clear();
        expressionTypes.addAll(infos);
        // pagerAdapter is still null if the event arrives before onCreateView. In that case the
        // refreshed list is only picked up when setupPager builds the adapter.
        if (pagerAdapter != null) {
            pagerAdapter.setDatas(infos);
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onExpressionTypeError(ExpressionTypeErrorEvent event) {
        MLog.info(TAG, "onExpressionTypeError ");
        // On error only the status fragment goes. The pager keeps whatever it had.
        removeStatusFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the click callback and removes the pager's views. Clearing the list afterwards
        // makes the decorator's size check skip any late calls.
        if (tabStrip != null) {
            tabStrip.setOnClickCallBack(null);
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        expressionTypes.clear();
    }

    private class FilterStickerPagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        private ArrayList<ExpressionTypeInfo> datas = new ArrayList<ExpressionTypeInfo>();

        /**
         * Takes its own copy of infos, so later changes to expressionTypes do not reach the
         * adapter except through setDatas.
         */
        FilterStickerPagerAdapter(FragmentManager fm, ArrayList<ExpressionTypeInfo> infos) {
            super(fm);
            if (infos != null) {
                datas.addAll(infos);
            }
        }

        /**
         * A null list keeps the old data, but the pager and the tab strip are still told to
         * refresh.
         */
        public void setDatas(final List<ExpressionTypeInfo> list) {
            if (list != null) {
                datas.clear();
                datas.addAll(list);
            }
            notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the category id under "type_key". A plain Fragment is returned when
            // there is no data.
            if (datas.size() != 0) {
                Bundle arguments = new Bundle();
                String mImgType = datas.get(position).id;
                arguments.putString("type_key", mImgType);
                return ExpressionComponent.newInstance(arguments);
            } else {
                return new Fragment();
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes position is below datas.size().
            return datas.get(position).name;
        }

        /**
         * Overridden without calling super, so the superclass's saved page state is not restored
         * and pages are rebuilt through getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public View getPageViewLayout(int pageIndex) {
            // Builds a custom tab view for the page, using the selected icon when pageIndex equals
            // selectedPosition. Returns null when there is no data.
            if (datas != null && datas.size() > 0) {
                return createTabView(datas.get(pageIndex), pageIndex == selectedPosition);
            }
            return null;
        }
    }

    private static void onTabClick(int position) {
    }

    private View createTabView(ExpressionTypeInfo info, boolean isSelected) {
        // Inflated with no parent, so the tab strip attaches the view where it needs it.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_expression_tab, null, false);
        bindTabView(convertView, info, isSelected);
        return convertView;
    }

    private void bindTabView(View convertView, ExpressionTypeInfo info, boolean isSelected) {
        ImageView iconView = (ImageView) convertView.findViewById(R.id.image_icon);
        ImageLoader2.load(isSelected ? info.imgUrlSelected : info.imgUrlUnSelected, iconView);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PluginBus.INSTANCE.get().post(new BeautyPanelEvent(false));
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused across every bind and unbind cycle.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
