/*
 * Contract for the extra common-operation features: app shadow promotion, the comment lock and
 * upgrade dialogs, and an app-install lock. init must come before checkAppShadowShow, which does
 * nothing in the implementation until then.
 */
package com.ai.fly.commopt;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.commopt.bean.AppInstallInfo;

public interface CommOptExtService {

    void init(FragmentActivity activity);

    void showCommentLockDialog(FragmentActivity activity, String commentId);

    boolean checkCommentUnLock(String commentId);

    void showUpgradeDialog(FragmentActivity activity);

    void checkAppShadowShow();

    void showAppInstallLockDialog(Activity activity, AppInstallInfo appInfo,
            DialogInterface.OnClickListener clickListener);

    boolean checkAppInstallUnLock(Activity activity, String packageName);
}
