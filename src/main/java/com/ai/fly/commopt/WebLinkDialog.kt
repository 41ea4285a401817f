/*
 * Shows an install dialog filled from the link info. On the positive button it adds an
 * action=web/exweb parameter to the download URL, opens that through the router and dismisses the
 * dialog. The optional listener receives every click. The activity is held weakly, so the holder
 * does not keep it alive.
 */
package com.ai.fly.commopt

import android.app.Activity
import android.content.DialogInterface
import com.ai.fly.commopt.bean.AppInstallInfo
import com.ai.fly.commopt.dialog.InstallDialog
import com.dralavo.router.RouterNavigator
import java.lang.ref.WeakReference

class WebLinkDialog(activity: Activity, private val linkInfo: AppInstallInfo?, private val listener: DialogInterface.OnClickListener?) {

    private val activityRef = WeakReference(activity)
    private lateinit var dialog: InstallDialog

    fun show() {
            dialog = InstallDialog(activityRef.get())
                .setTitle(linkInfo?.title)
                .setDesc(linkInfo?.desc)
                .setIcon(linkInfo?.appIconUrl)
                .setClickListener {
                    // This lambda parameter shadows the dialog field.
                    dialog, which ->
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            // "page?a=1" gives "page?a=1&action=web/exweb", "page" gives
                            // "page?action=web/exweb", and a null downloadUrl gives
                            // "?action=web/exweb".
                            var url = "${linkInfo?.downloadUrl ?: ""}&action=web/exweb"
                            if(linkInfo?.downloadUrl?.contains("?",true) != true){
                                url = "${linkInfo?.downloadUrl ?: ""}?action=web/exweb"
                            }
                            RouterNavigator.open(activityRef.get(), url)
                            dialog.dismiss()
                        }
                        // Called for every button, and on the positive button only after the
                        // dialog has been dismissed.
                        listener?.onClick(dialog,which)
                }
        dialog.show()

    }

}
