/*
 * A single tab view that inflates an icon child and a text child into itself and keeps the tab's
 * settings: selected and unselected icon resources, label, active color, background color,
 * position and a click flag. Of the public setters, only setMode changes the child views, by
 * showing or hiding the label. The others just store values for callers to read back.
 */
package com.duowan.baseui.bottomnavi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.baseui.R;

public class BottomNavigationTab extends LinearLayout {
    private int selectRes;
    private int unSelectRes;
    private String content;
    private TextView textView;
    private ImageView iconView;
    private int activeColor;
    /**
     * Field initializers run before the constructor body, so init's call to updateVisibility
     * already sees ICON_AND_TEXT and leaves the label visible.
     */
    private BottomNavigationItem.Mode mode = BottomNavigationItem.Mode.ICON_AND_TEXT;
    private int mBackgroundColor;
    //tab的位置信息
    private int mPosition;

    private boolean simpleClick;

    public BottomNavigationTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomNavigationTab(@NonNull Context context) {
        this(context, null);
    }

    public BottomNavigationTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Passing this as root attaches the inflated layout and returns this, so the lookups below
        // search the tab's own children.
        View view = inflate(getContext(), R.layout.layout_bottom_navigation_tab, this);
        textView = (TextView) view.findViewById(R.id.text);
        iconView = (ImageView) view.findViewById(R.id.icon);
        updateVisibility();
    }

    public int getSelectRes() {
        return selectRes;
    }

    public void setSelectRes(int selectRes) {
        this.selectRes = selectRes;
    }

    public int getUnSelectRes() {
        return unSelectRes;
    }

    public void setUnSelectRes(int unSelectRes) {
        this.unSelectRes = unSelectRes;
    }

    public BottomNavigationItem.Mode getMode() {
        return mode;
    }

    public void setMode(BottomNavigationItem.Mode mode) {
        this.mode = mode;
        updateVisibility();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * 记录背景颜色
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // super is not called, so the view's drawn background stays as it was; the value is only
        // kept for getBackgroundColor.
        mBackgroundColor = backgroundColor;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getActiveColor() {
        return activeColor;
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    private void setIconRes(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setText(String text) {
        this.content = text;
    }

    public void setSimpleClick(boolean simpleClick) {
        this.simpleClick = simpleClick;
    }

    /**
     * 根据模式设置文字隐藏或显示
     */
    private void updateVisibility() {
        // A null mode throws here, and any Mode value other than these two cases leaves the
        // label's visibility unchanged.
        switch (mode) {
            case ICON:
                textView.setVisibility(GONE);
                break;
            case ICON_AND_TEXT:
                textView.setVisibility(VISIBLE);
                break;
        }
    }
}
