/*
 * Shares a local photo or video through the Facebook SDK ShareDialog with a hashtag attached, or
 * hands an image to the Facebook app through an ACTION_SEND chooser. Each instance creates one
 * CallbackManager and one ShareDialog for its activity. Every dialog share first unregisters the
 * callback under the dialog's request code and then registers a new ShareCallback, so only the
 * latest listener gets the result. Results arrive through callbackManager, which follows the SDK
 * pattern of being fed the host activity's results.
 */
package com.ai.fly.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ai.fly.base.R;
import com.ai.fly.utils.FileProviderUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.dralavo.commonutil.util.ToastUtil;

import java.io.File;

/**
 * 分享到facebook sdk
 */
public class FaceBookShareUtils {
    private Activity activity;
    /**
     * Protected so that subclasses can reach it, for example to pass activity results into it.
     */
    protected CallbackManager callbackManager;
    private ShareDialog shareDialog;

    public FaceBookShareUtils(Activity activity) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
        this.shareDialog = new ShareDialog(this.activity);
    }

    /**
     * 分享到Facebook
     */
    public void sharePhoto(String filePath, FaceBookShareListener shareListener) {
        if (!TextUtils.isEmpty(filePath)) {
            Uri uri = Uri.fromFile(new File(filePath));
            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
            ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag("#VFly").build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .setShareHashtag(shareHashtag)
                    .build();
            // If the dialog cannot show photo content, the method returns without calling the
            // listener.
            if (ShareDialog.canShow(SharePhotoContent.class) && callbackManager != null) {
                ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
                ShareInternalUtility.registerSharerCallback(shareDialog.getRequestCode(), callbackManager, new ShareCallback(shareListener));
                shareDialog.show(content);
            }
        } else {
            // An empty or null path is reported through onError at once; a null listener is
            // tolerated.
            if (shareListener != null) {
                shareListener.onError(new Exception("filePath is null"));
            }
        }
    }

    /**
     * 分享到Facebook app
     */
    public boolean shareToFacebookApp(String filePath) {
        // Only null is rejected; an empty path still goes on to build the intent.
        if (filePath == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Passes a FileProvider content URI, and FLAG_GRANT_READ_URI_PERMISSION below lets the
        // receiving app read it.
        intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(activity, new File(filePath)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The package filter limits the chooser to activities of the Facebook app.
        intent.setPackage("com.facebook.katana");
        activity.getPackageManager().queryIntentActivities(intent, 0);
        try {
            // Returns true once the chooser starts; an ActivityNotFoundException shows an error
            // toast and returns false.
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.str_share_to)));
        } catch (ActivityNotFoundException ex) {
            ToastUtil.showToast(R.string.share_error);
            return false;
        }
        return true;
    }

    /**
     * 分享视频到Facebook
     */
    public void shareVideo(String filePath, FaceBookShareListener shareListener) {
        // Delegates with the default hashtag.
        shareVideo(filePath, "#VFly", shareListener);
    }

    /**
     * 分享视频到Facebook
     */
    public void shareVideo(String filePath, String hasTag, FaceBookShareListener shareListener) {
        if (!TextUtils.isEmpty(filePath)) {
            Uri fileUri = Uri.fromFile(new File(filePath));
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(fileUri)
                    .build();
            // A null or empty tag falls back to "#VFly".
            ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(
                    TextUtils.isEmpty(hasTag) ? "#VFly" : hasTag
            ).build();

            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .setShareHashtag(shareHashtag)
                    .build();

            // Like the photo path: if video content cannot be shown, nothing happens and the
            // listener is not called.
            if (ShareDialog.canShow(ShareVideoContent.class) && callbackManager != null) {
                ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
                ShareInternalUtility.registerSharerCallback(shareDialog.getRequestCode(), callbackManager, new ShareCallback(shareListener));
                shareDialog.show(content);
            }
        } else {
            if (shareListener != null) {
                shareListener.onError(new Exception("filePath is null"));
            }
        }
    }

    /**
     * Removes whatever share callback is registered under the dialog's request code; the
     * instanceof check skips it for other manager types.
     */
    public void unregisterCallback2() {
        if (callbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
        }
    }

    /**
     * Forwards the SDK outcome to the listener; the success payload is discarded, and a
     * FacebookException is passed on as a plain Exception.
     */
    private class ShareCallback implements FacebookCallback {
        FaceBookShareListener listener;

        public ShareCallback(FaceBookShareListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object o) {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onError(FacebookException error) {
            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    /**
     * Outcome callbacks for a share; onError is also used for an empty file path.
     */
    public interface FaceBookShareListener {
        void onSuccess();

        void onCancel();

        void onError(Exception error);
    }
}
