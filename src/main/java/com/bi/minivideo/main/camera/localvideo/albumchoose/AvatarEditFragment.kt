/*
 * Shows the image whose path arrives in the fragment arguments under a blur overlay, and lets the
 * user either save a centre crop of it or cancel. onCreateView binds the two views, and
 * onActivityCreated then wires the blur view to the image view, reads the arguments and loads the
 * image. The Done button runs saveAvatar, which writes the crop to a JPEG file on an io thread,
 * shows the host's progress dialog, then switches to the update source and reports the result on
 * the main thread. While the fragment is shown, the host activity's status bar is set to a dark
 * colour, and onDestroy sets it to another.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.ImageLoadOptions
import com.bi.baseui.blurview.AvatarEditBlurringView
import com.bi.baseui.imageview.xuanimageview.XuanImageView
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import tv.athena.core.axis.ServiceAxis

class AvatarEditFragment : Fragment() {

    lateinit var xuanImageView: XuanImageView
    lateinit var blurringView: AvatarEditBlurringView
    lateinit var imagePath: String

    /**
     * Read from the "BITMAP_AFTER_TAKE_PHOTO" argument; cancel finishes the whole activity when it
     * is true and returns to the album when it is false.
     */
    private var fromTakePhoto = false

    companion object{
        val TAG = "AvatarEditFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val currentView = inflater.inflate(R.layout.fragment_avatar_edit, container, false)
        initViews(currentView)
        return currentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both views are bound by initViews inside onCreateView, so this must run after it; the
        // callback makes every invalidation of the image view also redraw the blur layered over
        // it.
        blurringView.setBlurredView(xuanImageView)
        xuanImageView.setInvalidateCallback(Runnable {
            blurringView.invalidate()
        })

        // Null arguments give null and then false; a missing key gives false from containsKey, so
        // let still runs and getBoolean returns its default of false.
        fromTakePhoto = arguments?.containsKey("BITMAP_AFTER_TAKE_PHOTO")?.let {
            arguments?.getBoolean("BITMAP_AFTER_TAKE_PHOTO")
        } ?: false

        // A missing key makes getString return null, which falls through to an empty path that is
        // still handed to the loader.
        imagePath = arguments?.containsKey("IMAGE_PATH")?.let {
            arguments?.getString("IMAGE_PATH")
        } ?: ""

        // DiskCacheStrategy.NONE keeps the loaded image out of Glide's disk cache, so the file at
        // this path is decoded fresh each time.
        ServiceAxis.AxisServices.getService(IImageService::class.java)?.universalLoadUrl(imagePath, xuanImageView as ImageView, 0, false, false, ImageLoadOptions(true, DiskCacheStrategy.NONE), false, -1)
    }

    private fun initViews(viewRoot: View) {
        // The status bar changes only when the host is AvatarChooseAlbumActivity; the same check
        // guards both buttons and onDestroy.
        if (activity != null && activity is AvatarChooseAlbumActivity) {
            (activity!! as AvatarChooseAlbumActivity).setStatusBarColor(Color.parseColor("#1f1f1f"))
        }

        viewRoot.findViewById<TextView>(R.id.doneEntry).setOnClickListener {
            if (activity != null && activity is AvatarChooseAlbumActivity) {
                ToastUtil.showToast(getString(R.string.saving))
                saveAvatar()
            }
        }
        viewRoot.findViewById<TextView>(R.id.cancelEntry).setOnClickListener {
            if (activity != null && activity is AvatarChooseAlbumActivity) {
                if (fromTakePhoto) {
                    activity?.finish()
                } else {
                    (activity!! as AvatarChooseAlbumActivity).goBackAlbum()
                }
                ToastUtil.showToast(getString(R.string.canceled))
            }
        }
        xuanImageView = viewRoot.findViewById(R.id.avatar)
        blurringView = viewRoot.findViewById(R.id.blurring_view)
    }

    @SuppressLint("CheckResult")
    private fun saveAvatar() {

        // This source is cold, so its body runs only when subscribed, on an io thread. It emits
        // one file path and completes, or it errors if the crop is null, there is no save
        // directory, or the write throws.
        val avatarBitmapPath = Observable.create<String> { emitter: ObservableEmitter<String> ->
            val avatarBitmap = blurringView.getCenterCroppedBitmap()
            if (avatarBitmap == null) {
                emitter.onError(Throwable("Error crop avatar"))
                return@create
            }
            var tmpFileOutputStream: FileOutputStream? = null
            val saveRoot = BasicConfig.getAvatarSavePath() ?: run {
                emitter.onError(Throwable("Error create file on SD card"))
                return@create
            }
            // The root is joined with no separator, so it must end with one: a root of
            // ".../avatar/" gives ".../avatar/avatar_edit_<millis>.jpg".
            val savePath = "${saveRoot}avatar_edit_${System.currentTimeMillis()}.jpg"
            try {
                tmpFileOutputStream = FileOutputStream(savePath)
                avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 90, tmpFileOutputStream)
                tmpFileOutputStream?.flush()
                tmpFileOutputStream?.close()
                emitter.onNext(savePath)
                emitter.onComplete()
            } catch (e: Exception) {
                // Only the message is kept in the new Throwable, so the original exception type
                // and stack trace are lost.
                tmpFileOutputStream?.close()
                emitter.onError(Throwable(e.message))
            }
        }

        // This runs on the io thread, so the dialog is posted to the UI thread. The chain then
        // takes its final success or error from the update source, not from the saved path.
        val updatedUserSingle = avatarBitmapPath.flatMap { filePath ->
            activity?.runOnUiThread {
                if (activity != null && activity is AvatarChooseAlbumActivity) {
                    (activity!! as AvatarChooseAlbumActivity).displayProgressDialog()
                }
            }
            val avatarUploadingSubscriber = Observable.create(AvatarUpdateSubscriber())
            avatarUploadingSubscriber
        }

        updatedUserSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            // Once the fragment is detached, both handlers skip the toasts and the
                            // dialog handling.
                            if (isDetached) {
                                return@Consumer
                            }
                            ToastUtil.showToast(R.string.saving_succeed)
                            // Only the success branch hides the progress dialog.
                            if (activity != null && activity is AvatarChooseAlbumActivity) {
                                (activity!! as AvatarChooseAlbumActivity).hideProgressDialog()
                            }
                        },
                        Consumer {
                            if (isDetached) {
                                return@Consumer
                            }
                            ToastUtil.showToast(R.string.saving_failed)
                            MLog.error(TAG, it.message)
                        }
                )

    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity != null && activity is AvatarChooseAlbumActivity) {
            (activity!! as AvatarChooseAlbumActivity).setStatusBarColor(Color.parseColor("#080808"))
        }
    }
}
