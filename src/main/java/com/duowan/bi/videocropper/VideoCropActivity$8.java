package com.duowan.bi.videocropper;

import android.content.DialogInterface;

/**
 * Cancel action for crop loading: clears cropping, cancels the job, resumes the preview and hides
 * the dialog.
 */
class VideoCropActivity$8 implements DialogInterface.OnClickListener {
    VideoCropActivity activity;

    VideoCropActivity$8(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.cropping = false;
        if (this.activity.cropper != null) {
            this.activity.cropper.cancel();
        }
        this.activity.resumeVideo();
        this.activity.dismissLoadingDialog();
    }
}
