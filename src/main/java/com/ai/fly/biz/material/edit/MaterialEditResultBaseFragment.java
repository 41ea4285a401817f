/*
 * Base for the result fragments the activity hosts; observeViewModel, loadResultImage,
 * onExtraShare and getScrollPlay are empty or return null here, and subclasses override them. The
 * base fragment's observeData and initData hooks are routed to the first two. On scroll it pauses
 * or resumes the player view a subclass supplies, as that view leaves and re-enters the screen.
 * Each install check shows an error toast and returns true when its app is missing.
 */
package com.ai.fly.biz.material.edit;

import android.graphics.Rect;
import android.view.View;

import com.ai.fly.R;
import com.ai.fly.biz.base.BaseFragment2;
import com.ai.fly.biz.material.IWatchActivityScroll;
import com.dralavo.commonutil.util.ProcessUtil;
import com.dralavo.commonutil.util.ToastUtil;

abstract public class MaterialEditResultBaseFragment extends BaseFragment2 implements IWatchActivityScroll {

    /**
     * Makes onVisible fire only after an onInVisible report, so repeated scrolls while the view is
     * on screen do not call it again.
     */
    private boolean wasInvisible = false;

    @Override
    protected void observeData() {
        observeViewModel();
    }

    protected void observeViewModel() {
    }

    @Override
    protected void initData() {
        loadResultImage();
    }

    /**
     * Shows the result once the views are set up; the image result loads its picture here.
     */
    protected void loadResultImage() {
    }

    @Override
    public void onScroll(int visibleRange) {
        IScrollPlay scrollPlay = getScrollPlay();
        if (scrollPlay == null)
            return;
        Rect rect = new Rect();
        View playR = scrollPlay.playView();
        if (playR == null) return;

        // Returns false when no part of the view is on screen.
        boolean isPlayerViewVisible = playR.getGlobalVisibleRect(rect);
        try {
            if (!isPlayerViewVisible) {
                scrollPlay.onInVisible();
                wasInvisible = true;
            } else {
                if(wasInvisible) {
                    scrollPlay.onVisible();
                    wasInvisible = false;
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Returns true when the app is missing; the activity ignores the value.
     */
    protected boolean checkFacebookInstalled() {
        if (!ProcessUtil.isPackageInstalled("com.facebook.katana", 16384)) {
            ToastUtil.showError(R.string.str_facebook_is_not_installed);
            return true;
        }
        return false;
    }

    protected boolean checkWhatsAppInstalled() {
        if (!ProcessUtil.isPackageInstalled("com.whatsapp", 16384)) {
            ToastUtil.showError(R.string.str_whatsapp_is_not_installed);
            return true;
        }
        return false;
    }

    protected boolean checkMessengerInstalled() {
        if (!ProcessUtil.isPackageInstalled("com.facebook.orca", 16384)) {
            ToastUtil.showError(R.string.str_messenger_is_not_installed);
            return true;
        }
        return false;
    }

    protected boolean checkTikTokInstalled() {
        if (!ProcessUtil.isPackageInstalled("com.ss.android.ugc.trill", 16384)) {
            ToastUtil.showError(R.string.str_tiktok_is_not_installed);
            return true;
        }
        return false;
    }

    protected boolean checkInstagramInstalled() {
        if (!ProcessUtil.isPackageInstalled("com.instagram.android", 16384)) {
            ToastUtil.showError(R.string.str_instagram_is_not_installed);
            return true;
        }
        return false;
    }


    protected void onExtraShare() {

    }

    protected IScrollPlay getScrollPlay() {
        return null;
    }

    /**
     * playView may return null, and onScroll then does nothing.
     */
    public static interface IScrollPlay {
        void onVisible();
        void onInVisible();

        View playView();
    }

}
