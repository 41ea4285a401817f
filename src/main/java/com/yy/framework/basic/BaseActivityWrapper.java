/*
 * Extends the base activity with page statistics on resume and pause, and a primary_bg colour for
 * both the action bar and the status bar. It also sets a white back arrow on the left, and swaps
 * the loading indicator for a BiuLoadingView that can show text.
 */
package com.yy.framework.basic;

import com.duowan.basesdk.statistics.EventStatistics;
import com.gyf.barlibrary.ImmersionBar;
import com.yy.commonui.widget.BiuLoadingView;
import com.yy.commonutil.resource.ResourceUtils;
import com.yy.framework.R;

public abstract class BaseActivityWrapper extends BaseActivity {
    private boolean destroyed;
    private BiuLoadingView biuLoadingView;

    @Override
    protected void onResume() {
        super.onResume();
        EventStatistics.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventStatistics.onPagePause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set only after the base teardown finishes; isSessionDestroyed reports it.
        destroyed = true;
    }

    @Override
    protected void onActionBarReady(AppActionbar actionBar) {
        super.onActionBarReady(actionBar);
        // actionBar is null when the activity set no content.
        if(null == actionBar){
            return;
        }
        actionBar.setBackgroundColor(ResourceUtils.getColor(R.color.primary_bg));
        actionBar.setLeftIcon(R.drawable.actionbar_arrow_white_selector);
    }

    @Override
    protected void onImmersionBarReady(ImmersionBar immersionBar) {
        // Does not call super. It runs before immersionBar.init, so this colour replaces the one
        // chosen in initImmersionBar.
        immersionBar.statusBarColor(R.color.primary_bg);
    }

    @Override
    public void showLoading(String msg) {
        // The text is applied only when the view is first created, so later messages are ignored.
        if (null == biuLoadingView) {
            biuLoadingView = new BiuLoadingView(this);
            biuLoadingView.setLoadingText(msg);
            biuLoadingView.attachTo(this);
        }
        biuLoadingView.show();
    }

    @Override
    public void showLoading() {
        // Passes null, so calling this first leaves the loading text null for the life of the
        // view.
        showLoading(null);
    }

    @Override
    public void hideLoading() {
        if (null != biuLoadingView) {
            biuLoadingView.hide();
        }
    }

    public boolean isSessionDestroyed(){
        return destroyed;
    }
}
