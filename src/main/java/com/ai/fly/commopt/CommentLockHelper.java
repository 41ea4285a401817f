/*
 * Shows a one-time lock dialog for each comment id, asking the user to rate the app. Any button
 * click stores the unlock flag, so the dialog is not shown again for that id. The OK choice also
 * opens the app market page, posts a CommOptBean event carrying the id, and records a statistic.
 */
package com.ai.fly.commopt;

import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.commopt.bean.CommOptBean;
import com.ai.fly.commopt.dialog.LockAlertDialog;
import com.dralavo.commonutil.android.AppMarketUtils;
import com.dralavo.commonutil.util.PreferenceUtils;
import com.dralavo.commonutil.util.statistics.StatisticsManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class CommentLockHelper {

    private WeakReference<FragmentActivity> activityRef;

    private LockAlertDialog lockDialog;
    public CommentLockHelper(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);

    }

    public void showCommentLock(final String commentId) {
        final String key = "PreKey_CommentLock" + commentId;
        // Ids that are already unlocked return before any dialog is built.
        if(PreferenceUtils.getBoolean(key, false)) {
            return;
        }
        lockDialog = new LockAlertDialog(activityRef.get())
                .setMessage(activityRef.get().getResources().getString(R.string.comment_lock_msg))
                .setTitle(R.string.comment_lock_title)
                .setOkText(R.string.comment_lock_ok)
                .setCancelText(R.string.comment_lock_cancel)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Written before the code checks which button was used, so declining also
                        // unlocks the comment, and checkCommentUnLock then returns true.
                        PreferenceUtils.putBoolean(key, true);
                        if (which == 1) {
                            // Opens the market page for this app's own package name.
                            AppMarketUtils.openAppMarket(activityRef.get(), activityRef.get().getPackageName());
                            // Subscribers learn which comment was unlocked from the id carried in
                            // the event.
                            EventBus.getDefault().post(new CommOptBean(commentId));

                            StatisticsManager.getInstance().onEvent("CommentLockFiveStarClick");
                        }else {
                            StatisticsManager.getInstance().onEvent("CommentLockNoThanksClick");
                        }
                    }
                });

        lockDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.d("CommentLockHelper", "onDismiss()");
            }
        });

        lockDialog.show();
    }
}
