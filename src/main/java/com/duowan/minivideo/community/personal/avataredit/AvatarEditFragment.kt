/*
 * Lets the user frame a picture as an avatar, save the framed result as a JPEG and upload it
 * through the user service. onCreateView finds the views and wires the done and cancel buttons.
 * onActivityCreated then links the blur overlay to the image view, reads the arguments and loads
 * the picture, so it depends on the lateinit views already being set. Done runs
 * saveAndUploadAvatar: the crop, the file write and the upload run on an IO thread, and the result
 * is handled on the main thread. Cancel either finishes the host activity or calls its
 * popImageTarget, depending on where the picture came from.
 */
package com.duowan.minivideo.community.personal.avataredit

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.duowan.baseapi.service.user.IUserService
import com.duowan.baseapi.service.user.UserInfoModel
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.basesdk.service.ServiceManager
import com.bi.baseui.blurview.AvatarEditBlurringView
import com.bi.baseui.imageview.xuanimageview.XuanImageView
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.main.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import java.io.FileOutputStream

/**
 * @description 头像编辑 [AvatarChooseAlbumActivity]
 */
class AvatarEditFragment : Fragment() {
    /**
     * Looked up in initViews; if it stays null, the upload step emits an error instead of
     * uploading.
     */
    var userService: IUserService? = null
        private set

    /**
     * Both views are assigned in initViews, and onActivityCreated and the save pipeline read them
     * afterwards.
     */
    lateinit var xuanImageView: XuanImageView
    lateinit var blurringView: AvatarEditBlurringView
    /**
     * True only when the arguments hold BITMAP_AFTER_TAKE_PHOTO set to true; a missing key gives
     * false.
     */
    var isFromTakePhoto = false
        private set

    /**
     * Empty when IMAGE_PATH is absent from the arguments.
     */
    lateinit var mImagePath: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_avatar_edit, container, false)
        initViews(view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The overlay draws from the image view, and the callback redraws it whenever the image
        // redraws, so the two stay in step while the user moves the picture.
        blurringView.setBlurredView(xuanImageView)
        xuanImageView.setInvalidateCallback(Runnable { blurringView.invalidate() })

        isFromTakePhoto = arguments != null && arguments!!.containsKey("BITMAP_AFTER_TAKE_PHOTO") && arguments!!.getBoolean("BITMAP_AFTER_TAKE_PHOTO")
        mImagePath = if (arguments != null && arguments!!.containsKey("IMAGE_PATH")) {
            arguments!!.getString("IMAGE_PATH")
        } else {
            ""
        }
        // The cast picks the ImageView overload of load.
        ImageLoader2.load(mImagePath, xuanImageView as ImageView)
    }

    private fun initViews(view: View) {
        // 设置状态栏
        val act = activity
        // The status bar is only recoloured when the host is AvatarChooseAlbumActivity.
        if (act is AvatarChooseAlbumActivity) {
            act.setStatusBarColor(Color.parseColor("#1f1f1f"))
        }

        // done
        val doneEntry: TextView = view.findViewById(R.id.doneEntry)
        doneEntry.setOnClickListener(View.OnClickListener {
            // Nothing happens under any other host, because the upload needs that activity's uid,
            // userInfo and finishWithResult.
            if (activity == null || activity !is AvatarChooseAlbumActivity) return@OnClickListener

            // This toast appears before the work starts; the success or failure toast follows
            // asynchronously.
            ToastUtils.showToast(getString(R.string.saving))
            saveAndUploadAvatar()

        })

        val cancelEntry: TextView = view.findViewById(R.id.cancelEntry)
        cancelEntry.setOnClickListener {
            if (activity == null || activity !is AvatarChooseAlbumActivity) return@setOnClickListener

            // A photo-taken picture ends the whole activity; otherwise the activity is asked to
            // pop the editor.
            if (isFromTakePhoto) {
                activity!!.finish()
            } else {
                (activity as AvatarChooseAlbumActivity).popImageTarget()
            }
            ToastUtils.showToast(getString(R.string.canceled))
        }

        xuanImageView = view.findViewById(R.id.avatar)
        blurringView = view.findViewById(R.id.blurring_view)

        userService = ServiceManager.getInstance().getService(IUserService::class.java)
    }

    /**
     * Each tap builds and subscribes a new chain: crop and write a file, emit its path, then
     * flatMap the path into the upload result.
     */
    private fun saveAndUploadAvatar() {
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            val bitmap = blurringView.getCenterCroppedBitmap()
            // A null crop ends the chain with an error, which the failure consumer reports.
            if (bitmap == null) {
                emitter.onError(Throwable("Error crop avatar"))
                return@ObservableOnSubscribe
            }
            val saveFolder = BasicConfig.getAvatarSavePath()
            if (saveFolder == null) {
                emitter.onError(Throwable("Error create file on SD card"))
                return@ObservableOnSubscribe
            }
            // The folder string is joined directly, so it must end with a separator; a folder of
            // /a/ at 1000 ms gives /a/avatar_edit_1000.jpg.
            val savePath = saveFolder + "avatar_edit_" + System.currentTimeMillis() + ".jpg"
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(savePath)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos.flush()
                fos.close()
                // The path is emitted only after the stream is flushed and closed, so the upload
                // reads a complete file.
                emitter.onNext(savePath)
                emitter.onComplete()
            } catch (e: Exception) {
                // The stream is closed only if it was opened; the error keeps just the message.
                fos?.close()
                emitter.onError(Throwable(e.message))
            }
        }).flatMap(Function<String, Observable<UserInfoModel>> { filePath ->
            val act = activity
            // The activity is checked again here because it can change between the tap and this
            // IO-thread step.
            if (act == null || act !is AvatarChooseAlbumActivity) {
                Observable.create<UserInfoModel>(AvatarUpdateErrorSource())
            } else {
                val uid = act.uid
                val userInfo = act.userInfo
                // The uid must be positive, and userInfo and the service must be non-null;
                // otherwise an error is emitted.
                if (uid <= 0 || userInfo == null || userService == null) {
                    Observable.create<UserInfoModel>(AvatarUpdateErrorSource())
                } else {
                    userService!!.uploadAvatar(userInfo, File(filePath))
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UserInfoModel> { responseBody ->
                    if (isDetached) {
                        return@Consumer
                    }
                    ToastUtils.showToast(R.string.saving_succeed)
                    val act = activity
                    if (act != null && act is AvatarChooseAlbumActivity) {
                        // A successful upload closes the editing flow through the host activity.
                        act.finishWithResult()
                    }
                }, Consumer<Throwable> { throwable ->
                    if (isDetached) {
                        return@Consumer
                    }
                    ToastUtils.showToast(R.string.saving_failed)
                    // Failures from the crop, the file write or the upload all end here, logged
                    // under TAG.
                    MLog.error(TAG, throwable.message)
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // 恢复状态栏颜色
        val act = activity
        if (act != null && act is AvatarChooseAlbumActivity) {
            // The status bar colour is changed again on destroy, again only under
            // AvatarChooseAlbumActivity.
            act.setStatusBarColor(Color.parseColor("#080808"))
        }
    }

    companion object {
        val TAG = "AvatarEditFragment"
    }
}
