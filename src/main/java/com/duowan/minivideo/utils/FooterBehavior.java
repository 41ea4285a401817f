/*
 * Moves a view in step with an AppBarLayout in the same CoordinatorLayout. The coordinator treats
 * any AppBarLayout sibling as a dependency and calls onDependentViewChanged whenever it moves, and
 * the child is then shifted by the opposite of the bar's top.
 */
package com.duowan.minivideo.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class FooterBehavior extends CoordinatorLayout.Behavior<View> {

    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // When the bar scrolls up by 120 px its top is -120, so the child moves down 120 px.
        // Returning true tells the coordinator the child changed.
        float fy = - (dependency.getTop());
        child.setTranslationY(fy);
        return true;
    }
}
