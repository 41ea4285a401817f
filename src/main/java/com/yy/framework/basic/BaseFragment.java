/*
 * Fragment base that inflates its root view once and reuses it each time the view is recreated.
 * The setup hooks run only on the first inflation. It tracks whether the fragment is visible to
 * the user by combining the resume state, hidden state and setUserVisibleHint. onVisible and
 * onInvisible are dispatched only when that state flips.
 */
package com.yy.framework.basic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yy.commonui.widget.CommonLoadingView;

public abstract class BaseFragment  extends Fragment
        implements EventReceiver, VisibilityListener {

    protected View mRootView;
    /**
     * The visibility last dispatched, checked so the same state is not reported twice.
     */
    protected boolean userVisible;

    private CommonLoadingView loadingView;
    private Unbinder unbinder;
    /**
     * The last value given to setUserVisibleHint; getUserVisibleHint ORs it with the framework's
     * own value.
     */
    boolean mUserVisibleHint = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent. So on later calls the kept root is detached from its
        // old container before being returned, and the setup hooks do not run again.
        if (mRootView == null) {
            int layoutRes = getLayoutRes();
            mRootView = inflater.inflate(layoutRes,container, false);
            unbinder = ButterKnife.bind(this, mRootView);
            // Only the bundle from the first creation reaches onBundleReady.
            onBundleReady(savedInstanceState);
            initView();
            onContentReady();
            initData();
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy rather than onDestroyView because the root view outlives
        // each view destruction.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void showLoading(){
        if(null == loadingView){
            loadingView = new CommonLoadingView(getActivity());
            loadingView.attachTo(getActivity());
        }
        loadingView.show();
    }

    /**
     * The message is ignored here; BaseFragmentWrapper overrides this to display it.
     */
    public void showLoading(String msg){
        showLoading();
    }
    public void hideLoading(){
        if(null != loadingView){
            loadingView.hide();
        }
    }
    protected abstract int getLayoutRes();

    @Override
    public void onEvent(Event e) {

    }
    /**
     * 是否能响应后退事件
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isActive() {
        // Active means added to an activity, regardless of resume or visibility state.
        return isAdded();
    }

    protected void initData() {

    }

    protected void initView() {

    }

    protected void onBundleReady(Bundle bundle){}
    protected void onContentReady(){}

    /**
     * Finds view by ID
     *
     * @param viewId view ID
     * @return view instance
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int viewId) {
        // The cast is unchecked, so T must match the real view type. mRootView is null until
        // onCreateView has run.
        return (T) mRootView.findViewById(viewId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports visible on resume only when not already visible, not hidden, and the hint says
        // visible.
        if (!userVisible && !isHidden()) {
            if (getUserVisibleHint()) {
                dispatchVisibility(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the recorded hint so a later pause while hidden does not count as visible.
        if (!userVisible) {
            mUserVisibleHint = false;
        }

        // Reports invisible on pause only if visible was reported earlier.
        if (userVisible && !isHidden()) {
            if (getUserVisibleHint()) {
                dispatchVisibility(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While not resumed, the change is left for onResume and onPause to handle.
        if (isResumed()) {
            dispatchVisibility(!hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mUserVisibleHint = isVisibleToUser;
        // A hint set before resume is only recorded, and onResume dispatches it later.
        if (isResumed()) {
            if (!userVisible && isVisibleToUser) {
                dispatchVisibility(true);
            } else if (userVisible && !isVisibleToUser) {
                dispatchVisibility(false);
            }
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        // Either source being true makes the fragment count as user-visible.
        return super.getUserVisibleHint() || mUserVisibleHint;
    }

    private void dispatchVisibility(boolean visible) {
        userVisible = visible;
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }
}
