/*
 * A LinearLayout container that reads an active color and a shared item background color from the
 * BottomNavigationBar styleable attributes, then inflates its fixed layout into itself. Every
 * constructor funnels into the three-argument one, which loads the attributes before inflating.
 * The two listener interfaces declare no methods.
 */
package com.duowan.baseui.bottomnavi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.duowan.baseui.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {
    private int activeColor;
    private List<BottomNavigationItem> itemList = new ArrayList<>();
    private List<BottomNavigationTab> tabList = new ArrayList<>();
    private List<BottomNavigationTab> selectedTabs = new ArrayList<>();
    //统一单个Item背景色
    private int mBackgroundColor;

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        init();
    }

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null){
            // Both style arguments are 0 here, so the defStyleAttr given to the constructor is not
            // forwarded and a default style cannot supply these colors; recycle must come after
            // the reads.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BottomNavigationBar, 0, 0);
            activeColor = a.getColor(R.styleable.BottomNavigationBar_bnbActiveColor, Color.BLACK);
            mBackgroundColor = a.getColor(R.styleable.BottomNavigationBar_bnbBackgroundColor, Color.WHITE);
            a.recycle();
        }else {
            // With no attributes the same fallbacks as the getColor calls apply, black and white.
            activeColor = Color.BLACK;
            mBackgroundColor = Color.WHITE;
        }
    }

    private void init() {
        inflate(getContext(), R.layout.layout_bottom_navigation_bar, this);
    }

    public interface OnItemSelectedListener {
    }

    public interface OnItemChangeListener {
    }
}
