/*
 * Handles a choice in a dialog: only the choice with index 1 opens the system app-details settings
 * page for the form layout's activity.
 */
package com.ai.fly.biz.material.view;

import android.content.DialogInterface;

class AppSettingsClickListener implements DialogInterface.OnClickListener{
    MaterialFormLayout layout;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 1){
            MaterialFormLayout.openAppSettings(layout.activity);
        }
    }
}
