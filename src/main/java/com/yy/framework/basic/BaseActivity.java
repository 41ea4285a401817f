/*
 * Base screen that fixes the order of setup in onCreate. The steps are: drop the title bar, lock
 * portrait, wrap the subclass layout in a frame with an AppActionbar, bind views and register for
 * events, and apply action bar and status bar settings from a bit-flag set. The subclass hooks
 * onBundleReady, initData, onContentReady and onActionBarReady run only when init() returns true;
 * otherwise the activity finishes. The loading view is created on first use. onDestroy undoes the
 * event registration and the view binding.
 */
package com.yy.framework.basic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.yy.commonui.widget.CommonLoadingView;
import com.yy.commonutil.device.DeviceUtils2;
import com.yy.framework.R;
import com.yy.framework.result.ResultHandler;
import tv.athena.core.event.EventBusHost;

/***
 * 1. 根据页面需要绘制ActionBar并折叠状态栏
 * 2. 新的BaseActivity：将setContentView放入基类以支持DataBinding
 * 3. 重写了onCreate，用户只需处理init方法来初始化自己的页面
 * 4. 显示Loading页面
 * 5. 添加了Event的call回调
 */
public abstract class BaseActivity extends AppCompatActivity
        implements EventReceiver {
    public static String TAG = BaseActivity.class.getName();
    /**
     * Becomes false in onDestroy, so callers can ask isActive before touching a finished screen.
     */
    private boolean mIsActive = true;

    private AppActionbar actionBar;
    private FrameLayout contentLayout;
    private CommonLoadingView loadingView;
    private Unbinder unbinder;
    private ViewDataBinding dataBinding;
    protected ImmersionBar immersionBar;
    private ResultHandler resultHandler = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title bar is dropped on both the platform window and the AppCompat delegate. This
        // has to happen before any content is set, and initContentView sets it later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Content has to exist before ButterKnife.bind looks up views in it. It also has to exist
        // before initImmersionBar configures the actionBar found here.
        initContentView();
        unbinder = ButterKnife.bind(this);
        // register event bus.
        EventBusHost.INSTANCE.register(this);
        initImmersionBar();
        // When init returns false the activity finishes and none of the later hooks run.
        // onActionBarReady receives null if no content was set.
        if (init()) {
            onBundleReady(savedInstanceState);
            initData();
            onContentReady();
            onActionBarReady(actionBar);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregister event bus.
        EventBusHost.INSTANCE.unregister(this);
        mIsActive = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void onEvent(Event e) {

    }

    public AppActionbar getAppActionBar() {
        return actionBar;
    }

    /**
     * The loading view is built and attached once; later calls only show it again.
     */
    public void showLoading() {
        if (null == loadingView) {
            loadingView = new CommonLoadingView(this);
            loadingView.attachTo(this);
        }
        loadingView.show();
    }

    /**
     * The message is ignored here; BaseActivityWrapper overrides this to display it.
     */
    public void showLoading(String msg) {
        showLoading();
    }

    public void hideLoading() {
        if (null != loadingView) {
            loadingView.hide();
        }
    }

    public void setActionBarTitle(String title) {
        // actionBar is null when getLayoutId returned 0 or less and no custom view was given.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void setTitleView(View view) {
        if (actionBar != null) {
            actionBar.setTitleLayout(view);
        }
    }

    protected void onContentReady(){}
    protected void onBundleReady(Bundle bundle){}
    protected void onActionBarReady(AppActionbar actionBar){}
    protected void onImmersionBarReady(ImmersionBar immersionBar){}

    protected View getCustomContentView(){
        return null;
    }
    protected boolean useDataBinding(){
        return false;
    }
    protected abstract int getLayoutId();

    protected boolean init() {
        return true;
    }

    protected void initData(){}

    private View mChildView;
    protected void goBack() {
        this.finish();
    }

    /**
     * The base_activity shell is set only when there is a layout id above 0 or a custom view.
     * Otherwise the activity has no content, and contentLayout and actionBar stay null. A layout
     * id takes priority over a custom view.
     */
    private void initContentView() {
        int layoutId = getLayoutId();
        if (layoutId > 0 || getCustomContentView() != null) {
            setContentView(R.layout.base_activity);

            contentLayout = (FrameLayout) findViewById(R.id.act_base_content_layout);
            actionBar = (AppActionbar) findViewById(R.id.act_base_action_bar);

            if (layoutId > 0) {
                if (!useDataBinding()){
                    // LayoutInflater.inflate with a non-null root attaches the layout and returns
                    // the root. mChildView is therefore contentLayout here, while on the
                    // data-binding path it is the layout's own root.
                    mChildView = LayoutInflater.from(this).inflate(getLayoutId(), contentLayout);
                }else{
                    dataBinding = DataBindingUtil.inflate(LayoutInflater.from(this), getLayoutId(), contentLayout, true);
                    mChildView = dataBinding.getRoot();
                }
            } else {
                // getCustomContentView is called a second time here, so an override should return
                // the same view on each call.
                mChildView = getCustomContentView();
                if (mChildView != null) {
                    contentLayout.addView(mChildView);
                }
            }
        }
    }

    public void onKeyboardChange(boolean shown, int keyboardHeight){
    }

    private int windowFlags = 0;
    /**
     * 810 is 0x32A, which sets 0x200 (back button), 0x100, 0x20, 0x8 and 0x2. Because 0x100 is
     * set, adjustWindowFlags does not add 0x80, so the status bar font defaults to light.
     */
    protected int getDefaultFlags(){
        return 810;
    }

    private void initImmersionBar(){
        windowFlags = getDefaultFlags();
        windowFlags = adjustWindowFlags(windowFlags);
        // 0x2: show action bar, 0x8: bottom line, 0x20: fits system windows,
        // 0x80: dark status bar font, 0x200: back button
        boolean defaultActionBar = (windowFlags & 0x2) != 0;
        // translucentStatus reads bit 0x20 and feeds fitsSystemWindows below. activityActionBar
        // reads bit 0x8 and controls the bottom divider.
        boolean translucentStatus = (windowFlags & 0x20) != 0;
        boolean lightStatus = (windowFlags & 0x80) != 0;
        boolean activityActionBar = (windowFlags & 0x8) != 0;
        boolean subActionbar = (windowFlags & 0x200) != 0;
        // With no content set there is no actionBar, so the flags then affect only the status bar.
        if(actionBar != null){
            if (defaultActionBar) {
                actionBar.setVisibility(View.VISIBLE);
                actionBar.setBottomLineVisible(activityActionBar);
            }else{
                actionBar.setVisibility(View.GONE);
            }
            // setSubActionBar(false) leaves any existing left icon untouched.
            actionBar.setSubActionBar(subActionbar);
        }

        this.immersionBar = ImmersionBar.with(this);
        // On Android M and later, a transparent status bar is used unless the device requires a
        // solid one. Otherwise a half-transparent colour is applied.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && !DeviceUtils2.useSolidStatusBar()) {
            this.immersionBar.transparentStatusBar();
        }else{
            this.immersionBar.statusBarColor(R.color.color_status_bar_half_transparent);
        }
        this.immersionBar.statusBarDarkFont(lightStatus);
        this.immersionBar.fitsSystemWindows(translucentStatus);
        // On Flyme the status bar text is grey when a dark font is requested and white otherwise.
        this.immersionBar.flymeOSStatusBarFontColor(lightStatus?R.color.color_666:R.color.color_fff);
        this.immersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                BaseActivity.this.onKeyboardChange(isPopup, keyboardHeight);
            }
        });
        // The hook runs after the defaults and before init(), so anything it sets on the bar
        // overrides them and still gets applied. BaseActivityWrapper changes the status bar colour
        // this way.
        onImmersionBarReady(this.immersionBar);
        this.immersionBar.init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (resultHandler != null) {
            resultHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    // For each pair of option bits where neither is set, sets the default bit.
    private int adjustWindowFlags(int windowFlags){
        // Example with the default 810 (0x32A): each of the five pairs already has one bit set, so
        // the value comes back unchanged. With 0 the result is 0x2AA (682). A pair with both bits
        // set keeps both.
        if((windowFlags & 0x60) == 0){
            windowFlags |= 0x20;
        }
        if((windowFlags & 0x18) == 0){
            windowFlags |= 0x8;
        }
        if((windowFlags & 0x6) == 0){
            windowFlags |= 0x2;
        }
        if((windowFlags & 0x180) == 0){
            windowFlags |= 0x80;
        }
        if((windowFlags & 0x600) == 0){
            windowFlags |= 0x200;
        }
        return windowFlags;
    }
}
