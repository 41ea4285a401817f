/*
 * Fragment version of the title bar that adds a close button. Back-button visibility comes from
 * the isShowBackBtn argument set by newInstance. Views exist only after onCreateView, and the
 * title setters store their value even before then, so onCreateView can reapply a title set early.
 * setBackBtnState, setCloseBtnState, setBackBtnEnableState and setRightView use views without null
 * checks, so they need the view to be created first.
 */
package com.dorvarex.callme.webview.title;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dorvarex.callme.webview.R;

import tv.athena.util.FP;

public class TitleBarFragment extends Fragment {


    private int titleImageRes = -1;
    private String titleString;
    /**
     * Defaults to true and is overwritten from the arguments in onCreateView.
     */
    private boolean showBackButton = true;
    private boolean titleLocked = false;
    private TextView titleText;
    private ImageView titleImage;
    private ViewGroup rootView;
    private View dividerView;
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView rightImage;
    private TextView rightTitle;
    private View.OnClickListener backListener;
    private View.OnClickListener closeListener;

    /**
     * The flag goes into the arguments bundle because that bundle is kept when the system
     * re-creates the fragment.
     */
    public static TitleBarFragment newInstance(boolean isShowBack) {
        TitleBarFragment titleBarFragment = new TitleBarFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBackBtn", isShowBack);
        titleBarFragment.setArguments(bundle);

        return titleBarFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.webview_layout_common_title, container, false);


        // With no arguments the default true stays. A bundle without the key gives false, which
        // hides the back button.
        if (getArguments() != null) {
            showBackButton = getArguments().getBoolean("isShowBackBtn");
        }

        titleText = rootView.findViewById(R.id.text_title);
        titleImage = rootView.findViewById(R.id.image_title);
        backButton = rootView.findViewById(R.id.back);
        closeButton = rootView.findViewById(R.id.iv_close);
        backButton.setOnClickListener(TitleBarFragment.this::onBackClicked);
        closeButton.setOnClickListener(TitleBarFragment.this::onCloseClicked);


        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        // The close button always starts hidden, and only setCloseBtnState can show it.
        closeButton.setVisibility(View.GONE);

        rightImage = rootView.findViewById(R.id.right_image);
        rightTitle = rootView.findViewById(R.id.right_title);

        // A title set before the view existed is shown here. For example, setTitleText("Help")
        // called early only stores "Help", and this branch then displays it. A positive image id
        // takes priority.
        if (this.titleImageRes > 0) {
            setTitleImage(this.titleImageRes);
        } else if (!FP.empty(titleString)) {
            setTitleText(titleString);
        }

        this.dividerView = rootView.findViewById(R.id.divider);
        // The field is the child with id root. The returned view is the inflated layout root.
        this.rootView = rootView.findViewById(R.id.root);

        return rootView;
    }

    private void onBackClicked(View view) {
        if (backListener != null) {
            backListener.onClick(view);
        }
    }
    /**
     * Close clicks are ignored while no listener is set.
     */
    private void onCloseClicked(View view) {
        if (closeListener != null) {
            closeListener.onClick(view);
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
        titleString = title;
        // Clearing the image id makes onCreateView re-apply text rather than a stale image.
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
     * Ignores titleLocked. A non-positive resId ends with both text and image INVISIBLE, giving a
     * blank title.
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
     * Takes a View visibility constant. backButton is null until onCreateView has run.
     */
    public void setBackBtnState(int i) {
        backButton.setVisibility(i);
    }

    /**
     * Takes a View visibility constant. closeButton is null until onCreateView has run.
     */
    public void setCloseBtnState(int i) {
        closeButton.setVisibility(i);
    }


    /**
     * 返回按钮激活状态
     * @param enable
     */
    public void setBackBtnEnableState(boolean enable) {
        // Clearing first removes a grey tint from an earlier disable. SRC_IN paints the icon's
        // opaque shape fully in #cccccc.
        backButton.clearColorFilter();
        if (enable) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Passing null makes close clicks do nothing.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 用于设置默认头部标题栏右侧的按钮（目前样式固定）
     *
     * @param tabItem
     * @param listener
     */
    public void setRightView(TabItem tabItem, View.OnClickListener listener) {
        // An image URL takes priority over a title. If both are empty nothing changes, and the
        // listener is attached only to the view that is shown.
        if (tabItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(tabItem.img)) {
            rightTitle.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            GlideUtils.loadImageSimple(rightImage, tabItem.img);
            rightImage.setOnClickListener(listener);
        } else if (!TextUtils.isEmpty(tabItem.title)) {
            rightImage.setVisibility(View.GONE);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(tabItem.title);
            rightTitle.setTextColor(tabItem.textColor);
            rightTitle.setOnClickListener(listener);
        }
    }

    /**
     * Before onCreateView this is a no-op, and the id is not stored for later.
     */
    public void setBackIcon(int resId) {
        if (backButton != null) {
            backButton.setImageResource(resId);
        }
    }
    /**
     * The guard checks the title views, so the call does nothing before onCreateView. The divider
     * gets the same colour as the background.
     */
    public void setMyBackground(int color) {

        if (titleText != null && titleImage != null) {
            rootView.setBackgroundColor(color);
            if(dividerView != null) {
                dividerView.setBackgroundColor(color);
            }
        }
    }

    public static class TitleBarHolder {
    }

}
