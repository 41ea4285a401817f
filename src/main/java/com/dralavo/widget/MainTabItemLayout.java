/*
 * A tab item that inflates main_tab_layout into itself and shows an icon, a label and an unread
 * dot. It reports clicks on itself to a listener. The constructor reads the icon, text and an
 * optional text color from XML attributes. bindTab later supplies the listener and a tag that
 * identifies the tab. The selected state is passed down to the icon and label so that state-aware
 * drawables and colors follow it.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

import com.yy.commonui.R;

/**
 * <p>
 * 首页tab的每一个item自定义viewgroup
 */

public class MainTabItemLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    private View redDotView;
    private OnTabSelectedListener tabSelectedListener;
    private String tabTag;

    public MainTabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_tab_layout, this);
        iconView = (ImageView) findViewById(R.id.tab_icon);
        titleView = (TextView) findViewById(R.id.tab_name);
        redDotView = findViewById(R.id.me_msg_unread_reddot);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTabItemLayoutStyleable);
        Drawable icon = ta.getDrawable(R.styleable.MainTabItemLayoutStyleable_mainTabIcon);
        String name = ta.getString(R.styleable.MainTabItemLayoutStyleable_android_text);
        // 设置文字颜色
        int color = ta.getResourceId(R.styleable.MainTabItemLayoutStyleable_mainTabColor, -1);
        ta.recycle();

        iconView.setImageDrawable(icon);
        titleView.setText(name);
        // -1 marks a missing color resource, and the label then falls back to white.
        if (color != -1) {
            titleView.setTextColor(getResources().getColorStateList(color));
        } else {
            titleView.setTextColor(Color.WHITE);
        }
        // The whole item is its own click target, so a click anywhere on it reaches onClick.
        setOnClickListener(this);
    }

    public void setRedDotVisible(boolean visible) {
        // INVISIBLE keeps the dot's space, so hiding it does not shift the other views.
        redDotView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTypeface(@FontRes int fontRes) {
        Typeface typeface = ResourcesCompat.getFont(getContext(), fontRes);
        titleView.setTypeface(typeface);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    public void bindTab(OnTabSelectedListener tabSelectedListener, String tabTag) {
        this.tabSelectedListener = tabSelectedListener;
        this.tabTag = tabTag;
    }

    public String getTabTag() {
        return tabTag;
    }

    @Override
    public void onClick(View v) {
        // Clicks before bindTab are ignored because no listener has been set.
        if (tabSelectedListener != null) {
            tabSelectedListener.OnTabSelected(this);
        }
    }

    public interface OnTabSelectedListener {
        void OnTabSelected(MainTabItemLayout tab);
    }

}
