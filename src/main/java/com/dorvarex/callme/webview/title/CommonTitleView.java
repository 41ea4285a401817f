/*
 * Custom LinearLayout that builds a title bar from an inflated layout. The title slot shows either
 * text or an image: the inactive one is made INVISIBLE, so the slot keeps its space. A back button
 * forwards clicks to a settable listener, a right-side action is filled from a TabItem as either
 * an image or text, and the background can be recoloured. Title state is kept in fields next to
 * the views, and the views are all looked up during construction.
 */
package com.dorvarex.callme.webview.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dorvarex.callme.webview.R;

import tv.athena.util.FP;

/**
 * 统一的头部标题栏
 */
public class CommonTitleView extends LinearLayout {
    /**
     * -1 means no image. Only positive resource ids are shown.
     */
    private int titleImageRes = -1;
    private String titleString;

    private boolean backButtonVisible = true;
    /**
     * When true, setTitleText and setTitleTextColor leave the views untouched, although
     * setTitleText still updates the stored fields.
     */
    private boolean titleLocked = false;

    private TextView titleText;
    private ImageView titleImage;
    private ViewGroup rootView;
    private View dividerView;
    private ImageView backButton;
    private ImageView rightImage;
    private TextView rightTitle;
    private OnClickListener backListener;

    /**
     * Both constructors inflate at once, so every view field is assigned before any public setter
     * can run.
     */
    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CommonTitleView(Context paramContext, AttributeSet attrs) {
        super(paramContext, attrs);
        init(paramContext);
    }

    private void init(Context context) {
        // Passing this as the root attaches the layout's children to this view and returns this
        // view, so the lookups below search its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.webview_layout_common_title_extend, this);

        titleText = rootView.findViewById(R.id.text_title);
        titleImage = rootView.findViewById(R.id.image_title);
        backButton = rootView.findViewById(R.id.back);
        backButton.setOnClickListener(CommonTitleView.this::onBackClicked);
        // Uses the field's initial value of true.
        backButton.setVisibility(backButtonVisible ? VISIBLE : GONE);

        rightImage = rootView.findViewById(R.id.right_image);
        rightTitle = rootView.findViewById(R.id.right_title);

        // Reapplies any stored title. An image id wins only if it is positive, and text is used
        // otherwise.
        if (this.titleImageRes > 0) {
            setTitleImage(this.titleImageRes);
        } else if (!FP.empty(titleString)) {
            setTitleText(titleString);
        }

        this.dividerView = rootView.findViewById(R.id.divider);
        // The field is the child with id root, unlike the local rootView, which is this view
        // itself. setMyBackground paints this child.
        this.rootView = rootView.findViewById(R.id.root);
    }

    private void onBackClicked(View view) {
        if (backListener != null) {
            backListener.onClick(view);
        }
    }

    public void setDividerVisibility(boolean visibility) {
        if (this.dividerView == null) {
            return;
        }
    }

    /**
     * 设置标题文本
     * @param title
     */
    public void setTitleText(String title) {
        // Clearing the image id makes text the current title even while locked, so a later
        // re-apply shows text.
        titleString = title;
        titleImageRes = -1;
        if (titleText != null && titleImage != null && !titleLocked) {
            titleText.setText(titleString);
            titleImage.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (titleText != null && titleImage != null && !titleLocked) {
            titleText.setTextColor(color);
        }
    }

    /**
     * Ignores titleLocked. A non-positive resId ends with both text and image INVISIBLE. For
     * example, resId 0 shows the image, then hides it, leaving a blank title.
     */
    public void setTitleImage(int resId) {
        titleString = "";
        titleImageRes = resId;
        if (titleText != null && titleImage != null) {
            titleImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            if (titleImageRes > 0) {
                titleImage.setImageResource(titleImageRes);
            } else {
                titleImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Expects a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setBackBtnState(int i) {
        backButton.setVisibility(i);
    }

    /**
     * 返回按钮激活状态
     * @param enable
     */
    public void setBackBtnEnableState(boolean enable) {
        // Clearing first means that re-enabling removes the grey tint left by an earlier disable.
        // SRC_IN paints the icon's opaque shape fully in #cccccc.
        backButton.clearColorFilter();
        if (enable) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackListener(OnClickListener backListener) {
        this.backListener = backListener;
    }

    /**
     * 用于设置默认头部标题栏右侧的按钮（目前样式固定）
     *
     * @param tabItem
     * @param listener
     */
    public void setRightView(TabItem tabItem, OnClickListener listener) {
        // An image URL takes priority over a title. If both are empty nothing changes, and the
        // previous right view stays as it was.
        if (tabItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(tabItem.img)) {
            rightTitle.setVisibility(GONE);
            rightImage.setVisibility(VISIBLE);
            GlideUtils.loadImageSimple(rightImage, tabItem.img);
            rightImage.setOnClickListener(listener);
        } else if (!TextUtils.isEmpty(tabItem.title)) {
            rightImage.setVisibility(GONE);
            rightTitle.setVisibility(VISIBLE);
            rightTitle.setText(tabItem.title);
            // textColor is a raw ARGB int, so TabItem's default of 0 gives fully transparent text.
            rightTitle.setTextColor(tabItem.textColor);
            rightTitle.setOnClickListener(listener);
        }
    }

    /**
     * The guard checks the title views rather than rootView. The divider gets the same colour so
     * that it blends into the background.
     */
    public void setMyBackground(int color) {

        if (titleText != null && titleImage != null) {
            rootView.setBackgroundColor(color);
            if(dividerView != null) {
                dividerView.setBackgroundColor(color);
            }
        }
    }

    public static class TitleHolder{
    }

}
