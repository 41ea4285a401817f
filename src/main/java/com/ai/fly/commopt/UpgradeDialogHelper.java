/*
 * Shows an upgrade prompt whose accept button opens the app market page for this app's package and
 * records a click statistic. Each showDialog call builds a fresh dialog and replaces the stored
 * reference.
 */
package com.ai.fly.commopt;

import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.commopt.dialog.UpgradeAlertDialog;
import com.dralavo.commonutil.android.AppMarketUtils;
import com.dralavo.commonutil.util.statistics.StatisticsManager;

import java.lang.ref.WeakReference;

public class UpgradeDialogHelper {

    /**
     * Weak so that this helper does not by itself keep the activity alive.
     */
    private WeakReference<FragmentActivity> activityRef;

    private UpgradeAlertDialog upgradeDialog;

    public UpgradeDialogHelper(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }



    public void showDialog() {
        upgradeDialog = new UpgradeAlertDialog(activityRef.get()).setMessage(activityRef.get().getResources()
                .getString(R.string.comm_upgrade_msg))
                .setTitle(R.string.comm_upgrade_title)
                .setOkText(R.string.comm_upgrade_title)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A which value of 1 is treated as the accept button; any other value does
                        // nothing here.
                        if (which == 1) {
                            AppMarketUtils.openAppMarket(activityRef.get(), activityRef.get().getPackageName());

                            StatisticsManager.getInstance().onEvent("CommOptUpgradeClick");
                        }
                    }
                });

        upgradeDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal only logs; no state changes.
                Log.d("CommUpgradeHelper", "onDismiss()");
            }
        });

        upgradeDialog.show();
    }

}
