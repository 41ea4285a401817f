/*
 * Shows one dot view per adapter page in a centred horizontal row. Unselected dots use
 * unselectedDrawable at size, and the current dot uses selectedDrawable at selectSize.
 * setViewPager builds the dots from the adapter's count and registers this view as a page-change
 * listener. onPageSelected then resets the previous dot and highlights the new one, tracked
 * through currentPosition. The pager must already have an adapter when setViewPager is called.
 */
package com.dorvarex.callme.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import com.dorvarex.callme.framework.R;
import com.dorvarex.callme.framework.util.ScreenUtils;
import com.dorvarex.callme.framework.util.ViewSizeUtil;

public class ToolbarIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * All sizes are in pixels; margin holds the gap applied to each side of a dot, not the full
     * gap between two dots.
     */
    private int size;
    private int selectSize;
    private int margin;

    @DrawableRes
    private int selectedDrawable = com.dorvarex.callme.framework.R.drawable.framework_bg_indicator_sel;
    @DrawableRes
    private int unselectedDrawable = com.dorvarex.callme.framework.R.drawable.framework_bg_indicator_def;
    private int currentPosition = 0;


    public ToolbarIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public ToolbarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("ResourceType")
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Attributes are read before any dot exists, so addIndicatorView always uses the final
        // sizes and drawables.
        readAttributes(context, attrs);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, com.dorvarex.callme.framework.R.styleable.ToolbarIndicator);
            // -1 marks an unset attribute and is replaced with a default below.
            size = attributes.getDimensionPixelSize(R.styleable.ToolbarIndicator_ti_size, -1);
            selectSize = attributes.getDimensionPixelSize(R.styleable.ToolbarIndicator_ti_selectSize, -1);
            margin = attributes.getDimensionPixelSize(R.styleable.ToolbarIndicator_ti_margin, -1);
            selectedDrawable = attributes.getResourceId(R.styleable.ToolbarIndicator_ti_drawable, com.dorvarex.callme.framework.R.drawable.framework_bg_indicator_sel);
            unselectedDrawable = attributes.getResourceId(R.styleable.ToolbarIndicator_ti_drawable_unselected, com.dorvarex.callme.framework.R.drawable.framework_bg_indicator_def);
            attributes.recycle();
        }
        size = (size == -1) ? ScreenUtils.INSTANCE.dpToPx(9.5F) : size;
        selectSize = (selectSize == -1) ? ScreenUtils.INSTANCE.dpToPx(9.5F) : selectSize;
        // A set margin is halved because it is applied to both sides: 10 px gives 5 px per side,
        // which is 10 px between neighbours. The default of 4.75 dp per side likewise gives 9.5 dp
        // between dots.
        margin = (margin == -1) ? ScreenUtils.INSTANCE.dpToPx(4.75F) : margin / 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The current item is read before the dots are built so the initial highlight can follow
        // it.
        currentPosition = this.viewPager.getCurrentItem();
        addIndicators(viewPager);
        this.viewPager.addOnPageChangeListener(this);

        if (getChildCount() > 0) {
            // Passing currentPosition as both the old and the new index resets that dot, then
            // gives it the selected drawable and selectSize, since every dot was created at size.
            onPageSelected(currentPosition);
        }
    }




    // ViewPager 代码----------------------------------------------------------------------------------------
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws on every scroll step; onDraw only calls through to the superclass.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        //处理现在的view
        View views = getChildAt(currentPosition);
        // Both currentPosition and position must index existing dots; getChildAt returns null for
        // an index outside the child count, and this line would then throw.
        views.setBackgroundResource(unselectedDrawable);
        ViewSizeUtil.setSize(views, size, size);
        //处理新的view
        View views1 = getChildAt(position);
        views1.setBackgroundResource(selectedDrawable);
        ViewSizeUtil.setSize(views1, selectSize, selectSize);
        // Remembered so the next selection knows which dot to reset.
        currentPosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //----------------------------------------------------------------------------------------

    private void addIndicators(ViewPager viewPager) {
        // Clearing first lets a repeated setViewPager rebuild the row instead of adding to it.
        removeAllViews();
        // getAdapter() must be non-null here; a count of zero leaves the row empty.
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        // The first dot gets the selected drawable and the rest get the unselected one, all at
        // size until onPageSelected adjusts them.
        addIndicatorView(selectedDrawable);
        for (int i = 1; i < count; i++) {
            addIndicatorView(unselectedDrawable);
        }
    }

    private void addIndicatorView(@DrawableRes int drawable) {
        View view = new View(getContext());
        view.setBackgroundResource(drawable);
        // The view is added with size as both width and height; its LinearLayout params are then
        // given equal left and right margins.
        addView(view, size, size);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.leftMargin = lp.rightMargin = margin;
        view.setLayoutParams(lp);
    }
}
