/*
 * Base fragment that merges the resume, hidden and user-visible-hint signals into one userVisible
 * state and calls onUserVisible or onUserInvisible whenever that state changes. Each of onResume,
 * onPause, onHiddenChanged and setUserVisibleHint checks the other signals before it flips the
 * state, so the fragment counts as visible only when it is resumed, not hidden and hinted visible.
 * Bus events are bound for the lifetime of the view. The fragment also owns one loading dialog and
 * one toast, and collects Rx disposables that are cleared in onDestroy.
 */
package com.duowan.baseui.basecomponent;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.duowan.baseapi.user.UserEvent;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.R;
import com.duowan.baseui.dialog.LoadingDialog;
import com.duowan.baseui.utils.ToastHelper;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseFragment extends RxFragment {

    /**
     * Stored hint that is ORed into getUserVisibleHint. setUserVisibleHint stores the given value,
     * and onPause clears a true while the fragment is not user-visible.
     */
    boolean mUserVisibleHint = false;

    /**
     * Last state reported to onUserVisible or onUserInvisible; it changes only through
     * setUserVisible.
     */
    protected boolean userVisible;

    private LoadingDialog loadingDialog;

    /**
     * Created by the first addDisposable; cleared rather than disposed, so it can be reused after
     * disposeSubscriptions.
     */
    CompositeDisposable disposables;

    private Toast toast;
    private EventBinder eventBinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The binder is reused when the view is recreated: it is bound here for each new view and
        // unbound in onDestroyView.
        if (eventBinder == null) {
            eventBinder = new FragmentEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a page whose setUserVisibleHint(true) arrived before it resumed; that call only
        // stored the hint, so the visible callback fires here.
        if (!userVisible && !isHidden() && getUserVisibleHint()) {
            setUserVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!userVisible) {
            mUserVisibleHint = false;
        }

        // Reports invisible only when the fragment was visible by all three signals; a hidden
        // fragment has already been reported by onHiddenChanged.
        if (userVisible && !isHidden() && getUserVisibleHint()) {
            setUserVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a resumed fragment reports changes here; otherwise onResume or onPause settles the
        // state.
        if (isResumed()) {
            if (!hidden && !userVisible && getUserVisibleHint()) {
                setUserVisible(true);
            } else if (hidden && userVisible) {
                setUserVisible(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        mUserVisibleHint = isVisibleToUser;

        // Example: a resumed pager page that is swiped away gets false here and flips straight to
        // onUserInvisible; a true that arrives before resume is only stored and picked up in
        // onResume.
        if (isResumed()) {
            if (!userVisible && isVisibleToUser && !isHidden()) {
                setUserVisible(true);
            } else if (userVisible && !isVisibleToUser) {
                setUserVisible(false);
            }
        }
    }

    //同时参考成员变量记录的可见状态
    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint() || mUserVisibleHint;
    }

    private void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;

        if (this.userVisible) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        disposeSubscriptions();
    }

    /**
     * Dismisses any dialog that is showing, then shows the cached one again;
     * canceledOnTouchOutside takes effect only when the dialog is first built.
     */
    public synchronized void showLoading(boolean canceledOnTouchOutside) {
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog =
                    new LoadingDialog.Builder().canceledOnTouchOutside(canceledOnTouchOutside).build();
        }

        loadingDialog.show(getActivity());
    }

    public synchronized void hideLoading() {
        if (loadingDialog == null) {
            return;
        }

        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }

        loadingDialog.dismissAllowingStateLoss();
    }

    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    /**
     * Ignored unless the fragment is resumed; cancels the previous toast and builds a new one each
     * time, so the latest message replaces the old one at once.
     */
    public void showToast(int resId, int time, boolean showInCenter) {
        if (!isResumed()) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastHelper.wrap(Toast.makeText(getContext(), resId, time));
        if (showInCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public void showToast(int resId, int time) {
        showToast(resId, time, false);
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int time) {
        if (!isResumed()) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastHelper.wrap(Toast.makeText(getContext(), text, time));
        toast.show();
    }

    /**
     * Shows the no-network toast when there is no network, which appears only while the fragment
     * is resumed; returns the result of the check either way.
     */
    public boolean checkNetworkAvailable() {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(getContext());
        if (!isNetworkAvailable) {
            showToast(R.string.str_network_not_capable, Toast.LENGTH_SHORT);
        }
        return isNetworkAvailable;
    }

    /**
     * Call only while attached to an activity: getActivity is used without a null check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityAlive() {
        if (getActivity().isFinishing()) {
            return false;
        }

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed();
    }

    /**
     * clear disposes the current subscriptions but keeps the container open for later
     * addDisposable calls.
     */
    public void disposeSubscriptions() {
        if (disposables != null) {
            this.disposables.clear();
        }
    }

    public void addDisposable(Disposable disposable) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }


    /**
     * Empty bus handler that subclasses can override to react to user events.
     */
    @BusEvent
    protected void onUserInfoEvent(UserEvent userEvent) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Called each time the fragment becomes visible as defined by all three signals.
     */
    protected void onUserVisible() {

    }

    protected void onUserInvisible() {

    }

    /** The fragment's view; it must have one (between onCreateView and onDestroyView). */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }
}
