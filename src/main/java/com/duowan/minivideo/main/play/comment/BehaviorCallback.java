package com.duowan.minivideo.main.play.comment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Adds a screen's behaviour fragments (its comment input, say) to the screen in one transaction.
 */
public class BehaviorCallback {
    private final FragmentActivity activity;
    private FragmentTransaction transaction;

    public BehaviorCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    public void addFragment(int containerId, Fragment fragment) {
        if (transaction == null) {
            transaction = activity.getSupportFragmentManager().beginTransaction();
        }
        if (fragment instanceof BaseBehaviorFragment) {
            ((BaseBehaviorFragment) fragment).setBehaviorCallback(this);
        }
        transaction.add(containerId, fragment);
    }

    /** Adds the fragments now, so they can be shown or hidden right after. */
    public void commit() {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }
}
