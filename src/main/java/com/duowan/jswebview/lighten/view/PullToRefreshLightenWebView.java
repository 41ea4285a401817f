/*
 * A pull-to-refresh container around a LightenWebView. Pulling reloads the page, and the chrome
 * client ends the refresh when progress reaches 100. A pull can start when the view is at its top
 * and can end when it is scrolled to the bottom of its scaled content. On API 9 and above the view
 * is an inner subclass that also reports overscroll to OverscrollHelper. The WebView's state is
 * saved and restored along with the container's.
 */
package com.duowan.jswebview.lighten.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.duowan.jswebview.R;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshLightenWebView extends PullToRefreshBase<WebView> {

    /**
     * The listener is static and shared by every instance, so it acts only on the view it is
     * given.
     */
    private static final PullToRefreshBase.OnRefreshListener<WebView> reloadListener = new PullToRefreshBase.OnRefreshListener<WebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }
    };

    private final WebChromeClient progressChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (100 == newProgress) {
                // Only progress of exactly 100 ends the refresh. Other values are ignored.
                PullToRefreshLightenWebView.this.onRefreshComplete();
            }
        }
    };

    public PullToRefreshLightenWebView(Context context) {
        super(context);
        setOnRefreshListener(reloadListener);
        // This replaces the default WebChromeClient that the LightenWebView constructor installed.
        getRefreshableView().setWebChromeClient(this.progressChromeClient);
    }

    public PullToRefreshLightenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(reloadListener);
        getRefreshableView().setWebChromeClient(this.progressChromeClient);
    }

    @Override public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    protected WebView createWebView(Context context, AttributeSet attrs) {
        LightenWebView webView = null;
        // The context must be an Activity, otherwise this cast throws ClassCastException. obtain,
        // below API 9, also throws for a finishing activity.
        Activity activity = (Activity)context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // This view is built directly rather than taken from the pool.
            webView = new InternalLightenWebView(activity);
        } else {
            // This may return a pooled view, already pointed at this Activity.
            webView = LightenWebView.obtain(activity);
        }
        webView.setId(R.id.webview);
        return webView;
    }

    @Override protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override protected boolean isReadyForPullEnd() {
        // The content height is multiplied by the scale to give pixels, then floored. For example,
        // height 1000 at scale 1.5 gives 1500, so a view 800 tall is ready for a pull end once
        // scrollY reaches 700.
        float exactContentHeight = (float)Math.floor(getRefreshableView().getContentHeight() * getRefreshableView().getScale());
        return getRefreshableView().getScrollY() >= exactContentHeight - getRefreshableView().getHeight();
    }

    @Override protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // The container's own state is restored first, then the WebView's history and state from
        // the same Bundle.
        getRefreshableView().restoreState(savedInstanceState);
    }

    @Override protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        getRefreshableView().saveState(saveState);
    }

    //9.0以下不能用。
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class InternalLightenWebView extends LightenWebView {

        /**
         * This is a reference to the enclosing container, which is passed to OverscrollHelper and
         * used to measure content.
         */
        PullToRefreshLightenWebView pullToRefresh = PullToRefreshLightenWebView.this;

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {

            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
            // The base overScrollBy result is returned unchanged. The helper receives this view's
            // vertical scroll range.
            OverscrollHelper.overScrollBy(pullToRefresh, deltaX, scrollX, deltaY, scrollY, getScrollRange(), 2, 1.5f, isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            final double contentHeight = Math.floor(pullToRefresh.getRefreshableView().getContentHeight() * pullToRefresh.getRefreshableView().getScale());
            final double availableHeight = getHeight() - getPaddingBottom() - getPaddingTop();
            // For example, content of 1500 px in a view 800 tall with no padding gives 700.
            // Content shorter than the view gives 0.
            return (int) Math.max(0, contentHeight - availableHeight);
        }

        protected InternalLightenWebView(Context context) {
            // LightenWebView's constructor wraps the given Activity in a MutableContextWrapper.
            super(context);
        }
    }
}
