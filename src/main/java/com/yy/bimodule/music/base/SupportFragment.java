/*
 * Tracks when a fragment becomes visible or invisible to the user by combining lifecycle,
 * show/hide and the user-visible hint, and turns those changes into onLazyInitView on first
 * visibility, onUserVisible and onUserInvisible. Every path goes through dispatchUserVisible,
 * which records the state and, unless told to skip, passes it to child SupportFragments that are
 * shown and hinted visible. The first visible dispatch comes from onActivityCreated, or later from
 * the hint or hide paths once resumed. It stays registered with SlyBus from onCreate to onDestroy.
 */
package com.yy.bimodule.music.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.util.Log;

import java.util.List;

import tv.athena.core.sly.SlyBus;

public class SupportFragment extends Fragment {
    private static final String TAG = "SupportFragment";

    /**
     * When false, the next dispatch leaves children alone and resets this to true; onResume and
     * onPause set it because child fragments get their own resume and pause.
     */
    private boolean skipVisibleDispatch = true;
    /**
     * True until the first visible dispatch, which then runs onLazyInitView exactly once.
     */
    private boolean lazyInitPending = true;
    private boolean userVisible;

    private Bundle savedState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SlyBus.subscribe(this);
        // Kept so onLazyInitView, which may run long after onCreate, receives the same saved
        // state.
        savedState = savedInstanceState;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHidden() && getUserVisibleHint()
                && (getParentFragment() == null
                || getParentFragment() != null
                && !getParentFragment().isHidden())) {
            dispatchUserVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requiring lazy init to be done leaves the first visible dispatch to onActivityCreated or
        // the hint and hide paths.
        if (!lazyInitPending && !userVisible && !isHidden() && getUserVisibleHint()) {
            skipVisibleDispatch = false;
            dispatchUserVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (userVisible && !isHidden() && getUserVisibleHint()) {
            skipVisibleDispatch = false;
            dispatchUserVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        SlyBus.unSubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged.hidden:" + hidden + getClass().getName());
        // Only acts while resumed; a hide state changed earlier is picked up by the isHidden check
        // in onResume.
        if (isResumed()) {
            if (!hidden && !userVisible && getUserVisibleHint()) {
                dispatchUserVisible(true);
            } else if (hidden && userVisible) {
                dispatchUserVisible(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the latest hint, so getUserVisibleHint follows setUserVisibleHint(false) too.
        mUserVisibleHint = isVisibleToUser;
        if (isResumed()) {
            if (!userVisible && isVisibleToUser && !isHidden()) {
                dispatchUserVisible(true);
            } else if (userVisible && !isVisibleToUser) {
                dispatchUserVisible(false);
            }
        }
    }

    boolean mUserVisibleHint = false;

    @Override
    public boolean getUserVisibleHint() {
        return (super.getUserVisibleHint() || mUserVisibleHint);
    }

    private void dispatchUserVisible(boolean visible) {
        userVisible = visible;
        // Example: on a plain resume this flag is false, so the call flips it back to true and
        // only this fragment is notified; a later onHiddenChanged(true) finds it true and also
        // sends false to each shown, hinted child.
        if (!skipVisibleDispatch) {
            skipVisibleDispatch = true;
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                List<Fragment> fragmentList = fragmentManager.getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        Log.d(TAG, "子view分发dispatchSupportVisible--->");
                        if (fragment instanceof SupportFragment) {
                            if (!fragment.isHidden() && fragment.getUserVisibleHint()) {
                                ((SupportFragment) fragment).dispatchUserVisible(visible);
                            }
                        }
                    }
                }
            }
        }

        if (visible) {
            if (lazyInitPending) {
                lazyInitPending = false;
                onLazyInitView(savedState);
            }
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    /**
     * 延迟初始化
     *
     * @param savedInstanceState
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onLazyInitView:" + getClass().getName());
    }


    public void onUserVisible() {
        Log.d(TAG, "onUserVisible." + getClass().getName());
    }

    public void onUserInvisible() {
        Log.d(TAG, "onUserInvisible." + getClass().getName());
    }
}
