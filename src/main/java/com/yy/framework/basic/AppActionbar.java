/*
 * An action bar view that inflates its layout into itself and keeps handles to the title text, the
 * title slot, a left slot, two right slots and a bottom divider. Callers fill a slot by replacing
 * its children, either with a centred icon plus a click listener or with any view for the title.
 * The default back tap calls goBack on a BaseActivity, calls finish on any other Activity, and
 * does nothing otherwise.
 */
package com.yy.framework.basic;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.framework.R;

/**
 * Desc: 定义App的ActionBar
 */
public class AppActionbar extends RelativeLayout {

    private TextView    titleText;
    private ImageView   titleIcon;
    private RelativeLayout titleLayout;
    private RelativeLayout leftLayout;
    private RelativeLayout right1Layout;
    private RelativeLayout right2Layout;
    private View        bottomLine;

    public AppActionbar(Context context) {
        this(context, null);
    }

    public AppActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors both end here, so a bar built in code and one inflated from XML
     * both run init.
     */
    public AppActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Passing this as the root attaches the inflated views as children, which is why the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.widget_app_action_bar_layout, this);

        this.titleText = (TextView)findViewById(R.id.action_bar_title_tv);
        this.titleIcon = (ImageView)findViewById(R.id.action_bar_title_iv);
        leftLayout = (RelativeLayout)findViewById(R.id.action_bar_left_layout);
        right1Layout = (RelativeLayout)findViewById(R.id.action_bar_right1_layout);
        right2Layout = (RelativeLayout)findViewById(R.id.action_bar_right2_layout);
        titleLayout = (RelativeLayout)findViewById(R.id.action_bar_title_layout);
        bottomLine = findViewById(R.id.action_bar_bottom_line);
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRight1Layout() {
        return right1Layout;
    }

    public RelativeLayout getRight2Layout() {
        return right2Layout;
    }

    public void setBottomLineVisible(boolean visible){
        bottomLine.setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * Clearing the slot first makes repeated calls replace the icon rather than stack icons. The
     * listener sits on the whole slot, so the tap area is the slot, not just the image.
     */
    public void setLeftIconWithListener(@DrawableRes int res, OnClickListener clickListener){
        leftLayout.removeAllViews();
        ImageView iv = createCenteredIcon(res);
        leftLayout.addView(iv);
        leftLayout.setOnClickListener(clickListener);
    }

    public void setLeftIcon(@DrawableRes int drawableId) {
        leftLayout.removeAllViews();
        ImageView iv = createCenteredIcon(drawableId);
        leftLayout.addView(iv);
        // A BaseActivity goes through goBack so subclasses can override it. A plain Activity just
        // finishes, and a tap from any other context does nothing.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity)getContext()).goBack();
                } else if (getContext() instanceof Activity) {
                    ((Activity)getContext()).finish();
                }
            }
        });
    }

    public void setRight1Visibility(int visibility){
        right1Layout.setVisibility(visibility);
    }

    public void setRight2Visibility(int visibility){
        right2Layout.setVisibility(visibility);
    }

    private ImageView createCenteredIcon(@DrawableRes int drawableId) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(drawableId);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is the value RelativeLayout uses as "true" for a rule that has no anchor view.
        lp.addRule(CENTER_IN_PARENT, -1);
        iv.setLayoutParams(lp);
        return iv;
    }

    /**
     * 子页面添加返回按钮
     */
    public void setSubActionBar(boolean needGoBack){
        // Passing false changes nothing, so a left icon set earlier stays in place. Passing true
        // replaces it with the return icon and the same back behaviour as setLeftIcon.
        if (needGoBack) {
            setLeftIconWithListener(R.drawable.actionbar_return_ic_selector , new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).goBack();
                    } else if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

    public void setTitle(@StringRes int res) {
        titleText.setText(res);
    }

    public void setTitle(String title) {
        // A null or empty title becomes "".
        titleText.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public TextView getTitleTv() {
        return titleText;
    }

    public void setTitleLayout(View view) {
        // findViewById gives null when the inflated layout has no view with that id, in which case
        // the call is ignored.
        if (null != titleLayout) {
            titleLayout.removeAllViews();
            titleLayout.addView(view);
        }
    }
}
