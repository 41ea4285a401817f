/*
 * A bottom dialog fragment with delete and cancel actions for one video. onCreateDialog pins the
 * window to the bottom with a transparent background and an animation, onStart stretches it to
 * full width, and onViewCreated wires the two buttons. Tapping delete reports an event with resId
 * and source, then opens a confirmation. Only on confirm does the repository delete the video, on
 * an IO thread. The result comes back on the main thread, where success dismisses this dialog and
 * posts a VideoDeletedEvent. The caller should set resId, source and videoInfo before the user
 * taps.
 */
package com.duowan.minivideo.main.play.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.duowan.basesdk.EventBus
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.core.ServiceLocator
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.baseui.dialog.ConfirmDialog
import com.duowan.minivideo.data.bean.ResponseResult
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.data.http.ResultRoot
import com.duowan.minivideo.data.http.repository.VideoInfoRepository
import com.duowan.minivideo.event.VideoDeletedEvent
import com.duowan.minivideo.main.R
import com.yy.mobile.util.log.MLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.video_more__dialog.*

import java.util.HashMap

/**
 * 视频更多操作弹窗（删除/取消）
 */
class VideoMoreDialog : DialogFragment(), LayoutContainer {

    // The synthetic views of this build are looked up on a LayoutContainer: the fragment's view.
    override val containerView: View?
        get() = view


    /**
     * Sent in the VideoDeletedEvent after a successful delete; if it is still null, only a warning
     * is logged.
     */
    var videoInfo: VideoInfoResp? = null;
    /**
     * Used as the id of the delete request and reported as key1; it stays 0 if never set.
     */
    var resId: Long = 0 //视频Id
    /**
     * Only reported, as key2 of the delete tap event.
     */
    var source: Int = 0 //来源

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The window exists once the base dialog is created, so bottom gravity, animation and a
     * transparent background are applied here before it is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val window = dialog.window
        if (window != null) {
            window!!.setGravity(Gravity.BOTTOM)
            window!!.setWindowAnimations(R.style.DialogAnimation)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.video_more__dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners(view)
    }

    /**
     * super.onStart shows the dialog, so the size is set afterwards: full width, with the height
     * wrapping the content.
     */
    override fun onStart() {
        super.onStart()
        if (getDialog() != null && getDialog().window != null) {
            getDialog().window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The synthetic delete and cancel views are looked up through containerView, which is null
     * until onCreateView has returned, so this must run from onViewCreated or later.
     */
    private fun bindClickListeners(view: View) {
        delete.setOnClickListener(DeleteClickListener())

        cancel.setOnClickListener(View.OnClickListener {
            // Unlike plain dismiss, this does not throw if the host's state has already been
            // saved.
            dismissAllowingStateLoss()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Deletion is never started here; it waits for the user to confirm in a second dialog.
     */
    private inner class DeleteClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val builder = ConfirmDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .title(getString(R.string.delete_video))
                    .confirmText(getString(R.string.yes))
                    .confirmListener(DeleteConfirmListener())
                    .cancelText(getString(R.string.cancel))
                    .cancelListener(DeleteCancelListener())
            val dialog = builder.build()
            dialog.show(this@VideoMoreDialog)
            //  点击删除，上报
            val map = HashMap<String, String>()
            map["key1"] = resId!!.toString()
            map["key2"] = source!!.toString()
            // The event is reported on every delete tap, before and whether or not the user
            // confirms.
            ServiceLocator.getService(HiidoReporter::class.java).reportEvent(AccountHelper.getUid(), "60201", "0008", map)
        }

        private inner class DeleteConfirmListener : ConfirmDialog.Builder.ConfirmListener() {
            override fun onConfirm() {
                // The request runs on the IO scheduler, and both consumers run on the main thread,
                // so they can dismiss the dialog and post the event.
                VideoInfoRepository.instance().deleteVideoByResid(resId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DeleteSuccessConsumer(), DeleteErrorConsumer())
            }

            private inner class DeleteSuccessConsumer : Consumer<ResultRoot<ResponseResult<Any>>> {
                @Throws(Exception::class)
                override fun accept(responseResultResultRoot: ResultRoot<ResponseResult<Any>>) {
                    // A missing body counts as a failure: it is logged, and the dialog stays open.
                    if (responseResultResultRoot.data == null) {
                        MLog.info("VideoMoreDialog", "delete failed, resid: %s error:%s", resId, "response is null")
                        return
                    }
                    // Any nonzero code is a server-side failure. For example, code 1 logs the
                    // server message and returns without dismissing.
                    if (responseResultResultRoot.data!!.code != 0) {
                        MLog.info("VideoMoreDialog", "delete failed, resid: %s error:%s", resId, responseResultResultRoot.data!!.message)
                        return
                    }
                    // Dismissal happens first, and only then is the deletion announced to
                    // subscribers.
                    dismissAllowingStateLoss()

                    if (videoInfo != null) {
                        EventBus.instance().post(VideoDeletedEvent(videoInfo!!))
                    } else {
                        MLog.warn("VideoMoreDialog", "video is null..")
                    }
                }
            }

            private inner class DeleteErrorConsumer : Consumer<Throwable> {
                @Throws(Exception::class)
                override fun accept(throwable: Throwable) {
                    // Request errors are only logged; no message is shown and the dialog stays
                    // open.
                    MLog.info("VideoMoreDialog", "delete failed, resid: %s error:%s", resId, throwable.message)
                }
            }
        }

        private inner class DeleteCancelListener : ConfirmDialog.Builder.CancelListener() {
            /**
             * Cancelling the confirmation does nothing, so this dialog stays open.
             */
            override fun onCancel() {

            }
        }
    }
}
