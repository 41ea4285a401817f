/*
 * A base activity that hosts a web-content fragment and a title-bar fragment in one layout.
 * onCreate fixes the order of the subclass hooks: the intent is read first, then the web fragment
 * is created, then the title bar, then listeners and extras are attached. Each hook can therefore
 * rely on fields set by the hooks before it. The helpers addWebFragment and configureTitleBar look
 * up an existing fragment by tag before creating one, so a fragment restored after recreation is
 * reused rather than duplicated.
 */
package com.dorvarex.callme.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dorvarex.callme.framework.platform.BaseActivity;
import com.dorvarex.callme.webview.api.WebFeatureConfig;
import com.dorvarex.callme.webview.fragment.WebViewFragment;
import com.dorvarex.callme.webview.title.TitleBarFragment;

public abstract class BaseWebActivity extends BaseActivity {

    /**
     * Assigned only by addWebFragment; stays null until a subclass calls it from setupWebFragment.
     */
    protected WebViewFragment webFragment;
    protected TitleBarFragment titleFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout_js_web_act);

        // The order matters: setupListeners reads webFragment and titleFragment, which the two
        // preceding hooks create.
        parseIntent(savedInstanceState);
        setupWebFragment(savedInstanceState);
        setupTitleBar();
        setupListeners();
        initExtras();
        initBackButton();
    }

    private void initBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.web_back);
    }

    protected abstract void parseIntent(@Nullable Bundle savedInstanceState);

    protected abstract void initExtras();

    protected abstract void setupWebFragment(@Nullable Bundle savedInstanceState);

    protected abstract void setupTitleBar();

    protected abstract void setupListeners();

    protected void addWebFragment(@Nullable Bundle savedInstanceState, String path, String data,
                                  WebFeatureConfig webFeatureConfig) {
        // After recreation, the fragment manager restores the fragment under this tag, and reusing
        // it keeps the page's state.
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstanceWithData(path, data, webFeatureConfig);
        }
        // The fragment is added only on a fresh start; with saved state, the restored fragment is
        // already attached to the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.web_content, webFragment, "web_content").commit();
        }
    }

    protected void configureTitleBar(boolean fullScreen, boolean hasTitleFragment,
                                     View.OnClickListener backListener,
                                     String webTitle,
                                     int webviewTitleBarColor,
                                     int backIconResId) {
        addTitleFragment(fullScreen, hasTitleFragment, backListener, webviewTitleBarColor, backIconResId);
        if (titleFragment != null) {
            titleFragment.setTitleText(webTitle);
        }
    }

    private void addTitleFragment(boolean fullScreen, boolean hasTitleFragment, View.OnClickListener backListener,
                                  int webviewTitleBarColor, int backIconResId) {

        // The content view's layout rule is set before the title fragment is attached.
        updateContentLayout(fullScreen);

        titleFragment = (TitleBarFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = TitleBarFragment.newInstance(hasTitleFragment);
        }
        // Unlike the web fragment, the title fragment is replaced on every call. The setters below
        // run right after commit, which is asynchronous, so they act on the fragment before the
        // transaction has executed.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_title, titleFragment, "web_title").commit();
        titleFragment.setDividerVisibility(!fullScreen);
        titleFragment.setBackListener(backListener);
        titleFragment.setMyBackground(0);
        titleFragment.setTitleTextColor(webviewTitleBarColor);
        // A non-positive id keeps the default back icon; JsSupportWebActivity passes -1.
        if (backIconResId > 0) {
            titleFragment.setBackIcon(backIconResId);
        }
    }

    /**
     * Changes only the content view's BELOW rule, and only when both views exist and the content
     * sits in a RelativeLayout. Outside full-screen mode, the content is anchored below the title
     * view.
     */
    private void updateContentLayout(boolean fullScreen) {
        View content = findViewById(R.id.web_content);
        View title = findViewById(R.id.web_title);

        if (content != null && title != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (lp != null) {
                if (lp instanceof RelativeLayout.LayoutParams) {
                    if (fullScreen) {
                        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, RelativeLayout.TRUE);
                    } else {
                        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, R.id.web_title);
                    }
                }
            }
        }
    }
}
