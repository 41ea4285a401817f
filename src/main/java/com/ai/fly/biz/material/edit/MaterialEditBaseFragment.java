package com.ai.fly.biz.material.edit;

import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.base.widget.LoadingDialog2;
import com.ai.fly.biz.base.BaseFragment2;
import com.ai.fly.biz.material.IActivityTouchListener;
import com.ai.fly.biz.material.IWatchActivityScroll;

import java.util.HashMap;

/**
 * Base of the material edit pages hosted by MaterialEditActivity: a tips dialog, and the
 * activity's touches and scroll.
 */
public abstract class MaterialEditBaseFragment extends BaseFragment2 implements IWatchActivityScroll, IActivityTouchListener {

    /** Set once the page's result is made; a completed page counts as off-screen. */
    protected boolean isCompleted = false;

    private LoadingDialog2 tipsDialog;

    /** The values of the page's form, once filled. */
    protected abstract void onFormResult(HashMap<String, String> map);

    protected void showLoadingTips(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (tipsDialog == null) {
            tipsDialog = new LoadingDialog2(activity);
            tipsDialog.setCanceledOnTouchOutside(false);
        }
        tipsDialog.setMessage(message);
        tipsDialog.show();
    }

    protected void hideLoadingTips() {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
    }

    @Override
    public boolean checkTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onScroll(int dy) {
    }
}
