/*
 * Title bar fragment. onCreateView inflates the layout, binds its views, and applies the
 * back-button flag from the arguments along with any title set earlier. Setters called before the
 * views exist only store the title in titleString or titleImageRes, and onCreateView replays it,
 * preferring an image over text. Text and image titles exclude each other: setting one clears the
 * stored other. The back button forwards clicks to whatever listener is current. The right button
 * shows either a loaded image or coloured text taken from a RightBtnInfo.
 */
package com.duowan.jswebview.web.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.jswebview.R;
import com.yy.mobile.util.FP;

/**
 * 通用的标题栏 fragment
 */
public class CommonTitleFragment extends BaseFragment {

    public static class Placeholder {

    }

    private View dividerView;
    private ImageView backButton;
    private TextView rightTitleView;
    private ImageView rightImageView;
    private TextView titleText;
    private String titleString;
    private ImageView titleImageView;
    private View.OnClickListener backClickListener;
    /**
     * Title image resource. -1, or any value not above 0, means no image, which lets onCreateView
     * fall back to titleString.
     */
    private int titleImageRes = -1;
    private boolean showBackButton = true;
    /**
     * Set by hideTitle. While it is true, setTitleText stores the text without showing it and
     * setTitleTextColor does nothing.
     */
    private boolean titleHidden = false;
    private ViewGroup rootLayout;

    /**
     * The flag travels in the arguments Bundle under the key isShowBackBtn and is read back in
     * onCreateView.
     */
    public static CommonTitleFragment newInstance(boolean isShowBackBtn) {
        CommonTitleFragment fragment = new CommonTitleFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowBackBtn", isShowBackBtn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_common_title, container, false);
        // Without arguments the field keeps its default of true, so the back button shows.
        if (getArguments() != null) {
            showBackButton = getArguments().getBoolean("isShowBackBtn");
        }
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        titleImageView = (ImageView) rootView.findViewById(R.id.image_title);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        rightImageView = rootView.findViewById(R.id.right_image);
        rightTitleView = rootView.findViewById(R.id.right_title);
        // The listener is looked up at click time, so setBackClickListener works before or after
        // the view is built. With no listener set, a click does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            }
        });
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        // Replays a title set before the view existed. An image wins over text, and with neither
        // the layout's own text stays.
        if (titleImageRes > 0) {
            setTitleImage(titleImageRes);
        } else if (!FP.empty(titleString)) {
            setTitleText(titleString);
        }
        dividerView = rootView.findViewById(R.id.divider);
        rootLayout = rootView.findViewById(R.id.root);
        return rootView;
    }

    public void setDividerVisible(boolean isVisible) {
        if (dividerView == null) {
            return;
        }
    }

    /**
     * Clears the text as well as hiding it, so showTitle alone brings back an empty label.
     */
    public void hideTitle() {
        if (titleText == null) {
            return;
        }
        titleHidden = true;
        titleText.setText("");
        titleText.setVisibility(View.INVISIBLE);
    }

    public void showTitle() {
        if (titleText == null) {
            return;
        }
        titleHidden = false;
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题文本
     */
    public void setTitleText(String text) {
        // Stored even when it can't be shown yet, so onCreateView or a later call can apply it.
        // Resetting titleImageRes keeps onCreateView from choosing a stale image.
        titleString = text;
        titleImageRes = - 1;
        if (titleText == null || titleImageView == null || titleHidden) {
            return;
        }
        titleText.setText(titleString);
        titleImageView.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * The colour is not stored. Before the view exists, or while the title is hidden, the call has
     * no effect and the colour is lost.
     */
    public void setTitleTextColor(int color) {
        if (titleText == null || titleImageView == null || titleHidden) {
            return;
        }
        titleText.setTextColor(color);
    }

    /**
     * 设置标题图片
     */
    public void setTitleImage(int res) {
        // Clearing titleString makes the image the only pending title. Unlike setTitleText, this
        // ignores titleHidden.
        titleString = "";
        titleImageRes = res;
        if (titleText == null || titleImageView == null) {
            return;
        }
        titleImageView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        // With res at 0 or below, both the image and the text end up invisible, so no title shows.
        if (titleImageRes > 0) {
            titleImageView.setImageResource(titleImageRes);
        } else {
            titleImageView.setVisibility(View.INVISIBLE);
        }
    }

    // 控制返回键是否可见
    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    // 控制返回键是否可点击
    public void setBackEnabled(boolean enabled) {
        // Clearing first lets a later enable remove the tint left by a disable.
        backButton.clearColorFilter();
        if (enabled) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            // SRC_IN repaints the icon's visible pixels in the fixed colour and keeps its shape.
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }

    /**
     * 设置右侧按钮样式
     *
     * @param clickListener
     */
    public void setRightButton(RightBtnInfo rightBtnInfo, View.OnClickListener clickListener) {
        // The right-side views are used without a null check, so this must run after onCreateView.
        // A non-empty img takes precedence over title. When both are empty, nothing changes and
        // the previous state stays.
        if (rightBtnInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(rightBtnInfo.img)) {
            rightTitleView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.VISIBLE);
            ImageLoader2.load(rightBtnInfo.img, rightImageView);
            rightImageView.setOnClickListener(clickListener);
        } else if (!TextUtils.isEmpty(rightBtnInfo.title)) {
            rightImageView.setVisibility(View.GONE);
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(rightBtnInfo.title);
            rightTitleView.setTextColor(rightBtnInfo.color);
            rightTitleView.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置返回按钮背景图
     * @param url
     */
    public void setBackImage(String url) {
        ImageLoader2.load(url, backButton);
    }

    public void setBackImageResource(int res) {
        if (backButton != null) {
            backButton.setImageResource(res);
        }
    }

    /**
     * 设置背景颜色
     * @param color
     */
    public void setRootBackgroundColor(@ColorInt int color) {
        // Ignored before the view exists. The divider gets the same colour, so it no longer stands
        // out from the bar.
        if (rootLayout == null) {
            return;
        }
        rootLayout.setBackgroundColor(color);
        if (dividerView != null) {
            dividerView.setBackgroundColor(color);
        }
    }

}
