/*
 * Keeps a behavior callback through a weak reference, so this fragment never keeps the callback
 * alive on its own, and reports behavior as disabled unless a subclass overrides the check.
 */
package com.duowan.minivideo.main.play.comment;

import com.yy.mobile.ui.widget.BaseFragment;

import java.lang.ref.WeakReference;

public class BaseBehaviorFragment extends BaseFragment {

    private WeakReference<BehaviorCallback> behaviorCallback;

    public void setBehaviorCallback(BehaviorCallback behaviorCallback) {
        this.behaviorCallback = new WeakReference<>(behaviorCallback);
    }

    public boolean isBehaviorEnabled() {
        return false;
    }

}
