/*
 * Implements CommOptExtService by building a new helper for each dialog call. The shadow helper is
 * the exception: init creates it once and checkAppShadowShow reuses it. The unlock checks read
 * preferences or the installed package list directly.
 */
package com.ai.fly.commopt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.commopt.bean.AppInstallInfo;
import com.dralavo.arch.Component;
import com.dralavo.commonutil.util.PreferenceUtils;

import java.util.List;

@Component(CommOptExtService.class)
public class CommOptExtServiceImpl implements CommOptExtService {

    private AppShadowHelper shadowHelper;

    @Override
    public void init(FragmentActivity activity) {
        // Calling init again replaces the helper and binds a new observer to the given activity.
        shadowHelper = new AppShadowHelper(activity);
    }

    @Override
    public void showCommentLockDialog(final FragmentActivity activity, final String commentId) {
        CommentLockHelper helper = new CommentLockHelper(activity);
        helper.showCommentLock(commentId);
    }

    @Override
    public boolean checkCommentUnLock(String commentId) {
        // Same key that CommentLockHelper writes when any button of its dialog is clicked, so this
        // returns true after the user's first choice.
        String preKey = "PreKey_CommentLock" + commentId;
        return PreferenceUtils.getBoolean(preKey, false);
    }

    @Override
    public void showUpgradeDialog(FragmentActivity activity) {
        UpgradeDialogHelper helper = new UpgradeDialogHelper(activity);
        helper.showDialog();
    }

    @Override
    public void checkAppShadowShow() {
        if (shadowHelper != null) {
            shadowHelper.refresh();
        }
    }

    @Override
    public void showAppInstallLockDialog(Activity activity, AppInstallInfo appInfo, DialogInterface.OnClickListener clickListener) {
        new WebLinkDialog(activity, appInfo, clickListener).show();
    }

    @Override
    public boolean checkAppInstallUnLock(Activity activity, String packageName) {
        // An empty or null package name is reported as not installed. Otherwise the installed list
        // is scanned linearly for an exact name match.
        if(!TextUtils.isEmpty(packageName) ) {
            List<PackageInfo> list =
                    activity.getPackageManager().getInstalledPackages(0);
            if(list != null && !list.isEmpty()) {
                for(int i = 0; i < list.size(); i ++) {
                    if(packageName.equals(list.get(i).packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
