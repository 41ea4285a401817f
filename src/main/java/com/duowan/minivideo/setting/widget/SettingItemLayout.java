/*
 * A settings row that inflates main_setting_item_layout into itself and shows a left title. The
 * title comes from the leftTitle XML attribute or is set later in code through setLeftTitle.
 */
package com.duowan.minivideo.setting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

public class SettingItemLayout extends RelativeLayout {

    private String leftTitle;

    private TextView leftTitleView;

    public SettingItemLayout(Context context) {
        this(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before inflating, so initViews can apply the title right away.
     */
    public SettingItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingItemLayout,
                    0, 0);
            leftTitle = typedArray.getString(R.styleable.SettingItemLayout_leftTitle);
            typedArray.recycle();
        }
    }

    private void initViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.main_setting_item_layout,
                this);
        leftTitleView = (TextView) contentView.findViewById(R.id.item_left_title);
        // A missing or empty attribute leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(leftTitle)) {
            leftTitleView.setText(leftTitle);
        }
    }

    /**
     * Needs the title view, which every constructor creates through initViews.
     */
    public void setLeftTitle(String title) {
        leftTitleView.setText(title);
    }
}
