/*
 * Shows expression categories as tabs over a pager inside a bottom popup dialog. onCreate fills
 * expressionTypes from the IExpressionCore service, and onCreateView styles the tab strip and
 * builds the pager adapter from that list. If the list is still empty and the network is up, a
 * category request is sent; its result arrives through onExpressionTypeSuccess, which refreshes
 * the adapter and the strip. Each tab icon uses the selected or unselected URL according to
 * selectedPosition, which the page listener keeps current. Dismissing the popup posts a visibility
 * event with false.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.baseui.component.PopupComponent;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.event.ExpressionShowEvent;
import com.bi.minivideo.main.event.ExpressionTypeListEvent;
import com.bi.minivideo.main.event.ExpressionVisibilityEvent;
import com.duowan.minivideo.main.expression.ExpressionTypeInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.ui.widget.ControlTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;

public class ExpressionContainerComponent extends PopupComponent {
    private View rootView;//根view
    private ControlTouchViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ExpressionPagerAdapter adapter;
    private PagerSlidingTabStrip.OnClickCallBack tabClickCallBack;
    /**
     * Filled in onCreate, replaced wholesale on success and cleared in onDestroy; the adapter
     * keeps its own copy, so changes here reach the pager only through updateTypes.
     */
    private ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();
    /**
     * Index of the current page, starting at 0; getPageViewLayout compares each tab's position
     * with it to choose the selected icon.
     */
    private int selectedPosition = 0;

    private PagerSlidingTabStrip.SlidingTabListener pageChangeListener = new PagerSlidingTabStrip.SlidingTabListener() {
        @Override
        public void onPageScrollStateChanged(final int state) {
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int oldPosition, final int position) {
            // Stored before the refresh so any tab view rebuilt during it sees the new selection.
            selectedPosition = position;
            //更新标签未选中/选中状态
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Empty, so the click callback registered in initViews has no effect of its own.
     */
    private static void onTabClick(final int position) {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate and before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
        // If the service is absent the list stays empty, and setupViewPager then falls back to
        // requesting the categories.
        if(expressionCore != null){
            expressionTypes.addAll(expressionCore.getExpressionType());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expression_container_layout, container, false);
        // initViews must run first because setupViewPager uses the viewPager and tabStrip fields
        // it assigns.
        initViews(rootView);
        setupViewPager();
        return rootView;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(final Bundle savedInstanceState) {

        // The resulting window is full width and 230 dp tall, pinned to the bottom, transparent
        // and undimmed, and it closes on an outside touch.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        int height = (int)ResolutionUtils.convertDpToPixel(
                230, getContext());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.pager);
        tabStrip = view.findViewById(R.id.tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(false);
        tabStrip.setTabBackground(R.drawable.nav_white_bg);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setTextColor(getResources().getColor(R.color.social_color_9_transparent_30));
        tabStrip.setPressTextColor(getResources().getColor(R.color.social_color_10));
        tabStrip.setUnderlineColor(Color.TRANSPARENT);
        tabStrip.setTextSize(DimenConverter.sp2px(getActivity(), 13));
        // The strip calls back with the tab index and its selected flag, so the icon can be
        // swapped without rebuilding the tab.
        tabStrip.setTabDecorator((index, selected, v) -> decorateTab(index, selected, v));
        tabClickCallBack = position -> onTabClick(position);
        tabStrip.setOnClickCallBack(tabClickCallBack);
    }

    /**
     * 按选中状态刷新tab图标
     *
     * @param index
     * @param selected
     * @param tabView
     */
    private void decorateTab(int index, boolean selected, View tabView) {
        try {
            // Out-of-range indexes are skipped; with 3 categories, index 3 returns without
            // touching the view.
            if (tabView == null || expressionTypes == null || expressionTypes.size() <= index) {
                return;
            }

            loadTabIcon(tabView, expressionTypes.get(index), selected);
        } catch (Throwable th) {
            MLog.error("ExpressionContainerComponent", th);
        }
    }

    private void requestExpressionTypes() {
        IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
        if(expressionCore != null){
            expressionCore.requestExpressionList("0");
        }
    }

    private void removeStatusFragment() {
        try{
            // Removed during setup and on both result messages, so it never stays over a pager
            // that has already been set up.
            Fragment status = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
            if ( status != null ) {
                getChildFragmentManager().beginTransaction().remove(status).commit();
            }
        }catch ( Throwable e ){
            MLog.error("ExpressionContainerComponent", e);
        }
    }

    public void setupViewPager() {
        removeStatusFragment();
        // A request is sent only when nothing is loaded and the network check passes; otherwise
        // the pager is built from the current list, possibly with zero pages.
        if (expressionTypes.size() == 0 ) {
            if ( NetworkUtils.isNetworkStrictlyAvailable( getContext()) ) {
                requestExpressionTypes();
            }
        }

        // Built even from an empty list, so a later updateTypes call can fill it in place.
        adapter = new ExpressionPagerAdapter(getChildFragmentManager(), expressionTypes);
        viewPager.setAdapter(adapter);
        viewPager.setCanScroll(true);
        // The adapter must already be set, because the strip reads its tabs from the pager.
        tabStrip.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    @MessageBinding
    public void onExpressionTypeSuccess( ExpressionTypeListEvent expressionTypeListEvent) {
        ArrayList<ExpressionTypeInfo> list = expressionTypeListEvent.getTypeList();
        MLog.info("ExpressionContainerComponent","onExpressionTypeSuccess ");
        removeStatusFragment();
        // Clearing first means repeated success events replace the categories rather than append
        // duplicates.
        expressionTypes.clear();
        expressionTypes.addAll(list);

        // The adapter is null if the event arrives before onCreateView; the list filled here is
        // then used when setupViewPager creates it.
        if ( adapter != null ) {
            adapter.updateTypes(list);
        }
    }
    /**
     * 表情分类加载失败回调
     */
    @MessageBinding
    public void onExpressionTypeError(ExpressionShowEvent expressionShowEvent){
        MLog.info("ExpressionContainerComponent","onExpressionTypeError ");
        removeStatusFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabStrip != null) {
            tabStrip.setOnClickCallBack(null);
        }

        if (viewPager != null) {
            // Tab callbacks and pager views are released so that nothing fires into the component
            // after it is destroyed.
            viewPager.removeAllViews();
        }
        expressionTypes.clear();
    }


    private class ExpressionPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

        /**
         * A private copy, so clearing expressionTypes in onDestroy does not empty the adapter.
         */
        private ArrayList<ExpressionTypeInfo> types = new ArrayList<>();;

        ExpressionPagerAdapter(FragmentManager fm, ArrayList<ExpressionTypeInfo> expressionTypes) {
            super(fm);
            if ( expressionTypes != null ) {
                types.addAll(expressionTypes);
            }
        }

        public void updateTypes( List<ExpressionTypeInfo> expressionTypes){
            if ( expressionTypes != null ){
                types.clear();
                types.addAll(expressionTypes);
            }
            // Both refreshes run even for a null list, so the pager and strip redraw from the
            // existing data.
            notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // A blank Fragment is returned when there are no categories, instead of indexing into
            // an empty list.
            if ( types.size() == 0 ) {
                return new Fragment();
            }
            Bundle args = new Bundle();
            // Each page gets its category id under "type_key" and loads that category's
            // expressions.
            args.putString("type_key", types.get(position).id);
            return ExpressionComponent.newInstance(args);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types.get(position).name;
        }

        @Override
        public View getPageViewLayout(int position) {
            if ( types != null && types.size() > 0){
                return createTabView(types.get(position), position == selectedPosition);
            }
            // Null when there are no categories, so no custom tab view is supplied.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    private View createTabView( ExpressionTypeInfo typeInfo, boolean selected){
        // Inflated without a parent, so the strip that adds the view sets its layout.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_expression_tab,null,false);
        loadTabIcon(tabView, typeInfo, selected);
        return tabView;
    }

    private void loadTabIcon(View tabView, ExpressionTypeInfo typeInfo, boolean selected) {
        ImageView imageView = tabView.findViewById(R.id.image_icon);

        // For example, when position equals selectedPosition the selected URL is loaded, and every
        // other tab gets the unselected one.
        String imgUrl = selected ? typeInfo.imgUrlSelected : typeInfo.imgUrlUnSelected;
        ImageLoader2.loadUrlWithDefaults(imgUrl, imageView);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Lets listeners on the bus know the expression panel is no longer shown.
        EventBus2.SlyBus.post(new ExpressionVisibilityEvent(false));
    }
}
