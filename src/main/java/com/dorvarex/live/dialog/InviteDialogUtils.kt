/*
 * Shows a centred invitation card for a matched user and an optional second user, whose accept
 * button enters the live room as audience. From show(), two timers run: a one-second RxJava
 * countdown on the cancel button that dismisses after ten ticks, and an 18-second main-thread
 * fallback dismiss. Each close path dismisses the dialog, and the dismiss listener then disposes
 * both timers. Timer callbacks skip dialogs whose owner activity is destroyed.
 */
package com.dorvarex.live.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.live.R
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveRoomBuilder
import com.yy.liveplatform.proto.nano.LpfUser.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils
import tv.athena.widget.image.CircleImageView

object InviteDialogUtils {

    /**
     * Looks up ILiveService through ServiceAxis; when no service is registered the lookup yields
     * null and the call does nothing, with no error.
     */
    private fun goToLiveAsAudience(builder: LiveRoomBuilder) {
        ServiceAxis.AxisServices.getService(ILiveService::class.java)?.apply {
            goToLiveAsAudien(builder)
        }
    }

    /**
     * Returns false when the dialog has no owner activity, so callers go ahead and dismiss; that
     * happens when showInviteDialog got a context that is not an Activity.
     */
    private fun isHostGone(dialog: AlertDialog): Boolean {
        val host = dialog.ownerActivity ?: return false
        return host.isDestroyed
    }

    fun showInviteDialog(matcher: UserInfo, mInviteUser: UserInfo?, builder: LiveRoomBuilder) {
        var dialog = AlertDialog.Builder(builder.context).create()
        // isHostGone reads the owner activity, which a dialog built from a context does not set.
        (builder.context as? Activity)?.let { dialog.setOwnerActivity(it) }

        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        dialog.setCanceledOnTouchOutside(false)
        // The extra arguments give the view 40 dp of spacing on the left and right and none on top
        // or bottom.
        dialog.setView(
                LayoutInflater.from(dialog.context).inflate(R.layout.live_room_dialog_invite, null),

                SizeUtils.dp2px(40F), 0, SizeUtils.dp2px(40F), 0
        )

        // show() runs before the findViewById calls below, since an AlertDialog attaches its
        // content only when first shown; both timers also count from here.
        dialog.show()

        // Counts down from 10 on the cancel button and closes the dialog when it reaches 0
        val countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(11)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CountdownConsumer(dialog))

        // Fallback dismiss after 18 000 ms on the main thread; the countdown normally closes the
        // dialog first at about 10 s, and the dismiss listener then disposes this task.
        val timeout = AndroidSchedulers.mainThread().scheduleDirect(DismissRunnable(dialog), 18 * 1000L, TimeUnit.MILLISECONDS)

        dialog.findViewById<TextView>(R.id.liveroom_tv_cancel).setOnClickListener(InviteCancelListener(dialog, timeout))

        // builder.enabled only picks the accept label; the accept listener acts the same either
        // way.
        if (builder.enabled) {
            dialog.findViewById<TextView>(R.id.liveroom_tv_ok).text = "接受"
        } else {
            dialog.findViewById<TextView>(R.id.liveroom_tv_ok).text = "去看看"
        }

        dialog.findViewById<TextView>(R.id.liveroom_tv_ok).setOnClickListener(InviteAcceptListener(dialog, timeout,
                builder,
                matcher,
                mInviteUser))

        // Disposing both timers here covers every way the dialog closes, including the countdown's
        // own dismiss and a back press.
        dialog.setOnDismissListener(InviteDismissListener(countdown, timeout))

        dialog.findViewById<TextView>(R.id.liveroom_tv_nickname1).text = matcher.nickName ?: ""
        // With no second user the empty-slot image shows instead of the user block; INVISIBLE
        // keeps the hidden view's space so the layout does not shift.
        if (mInviteUser != null) {
            dialog.findViewById<ImageView>(R.id.liveroom_iv_nul_user).visibility = View.INVISIBLE
            dialog.findViewById<ConstraintLayout>(R.id.liveroom_layout_user).visibility = View.VISIBLE
            dialog.findViewById<TextView>(R.id.liveroom_tv_nickname2).text = mInviteUser.nickName
        } else {
            dialog.findViewById<ImageView>(R.id.liveroom_iv_nul_user).visibility = View.VISIBLE
            dialog.findViewById<ConstraintLayout>(R.id.liveroom_layout_user).visibility = View.INVISIBLE
        }

        GlideUtils.loadImageWithPlaceholder(dialog.findViewById<ImageView>(R.id.liveroom_iv_pic1), matcher.avatarUrl,
                R.color.commonresource_bg_image_default)
        GlideUtils.loadImageWithPlaceholder(dialog.findViewById<CircleImageView>(R.id.liveroom_iv_avatar1), matcher.avatarUrl,
                R.color.framework_default_color)

        GlideUtils.loadImageWithPlaceholder(dialog.findViewById<ImageView>(R.id.liveroom_iv_pic2), mInviteUser?.avatarUrl,
                R.color.commonresource_bg_image_default)
        GlideUtils.loadImageWithPlaceholder(dialog.findViewById<CircleImageView>(R.id.liveroom_iv_avatar2), mInviteUser?.avatarUrl,
                R.color.framework_default_color)

    }

    class InviteAcceptListener(
            private val dialog: AlertDialog, private val timeout: Disposable,
            private val builder: LiveRoomBuilder,
            private val mMatcher: UserInfo?,
            private val mInviteUser: UserInfo?
    ) : View.OnClickListener {
        /**
         * Enters the room only when a matcher is set, then closes the dialog;
         * InviteDismissListener also disposes the timeout, and a second dispose has no further
         * effect.
         */
        override fun onClick(v: View?) {
            if (mMatcher != null) {
                goToLiveAsAudience(builder)
            }
            dialog.dismiss()
            timeout.dispose()
        }
    }

    class InviteCancelListener(
            private val dialog: AlertDialog,
            private val timeout: Disposable
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            timeout.dispose()
        }
    }

    class InviteDismissListener(
            private val countdown: Disposable,
            private val timeout: Disposable
    ) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            countdown.dispose()
            timeout.dispose()
        }
    }

    class DismissRunnable(private val dialog: AlertDialog) : Runnable {
        override fun run() {
            if (isHostGone(dialog)) return
            dialog.dismiss()
        }
    }

    class CountdownConsumer(private val dialog: AlertDialog) : Consumer<Long> {
        override fun accept(t: Long?) {
            updateCountdown(t)
        }

        /**
         * take(11) makes t run 0 to 10, and the label shows 10 - t: t = 0 gives 10s, t = 7 gives
         * 3s; at t = 10 it reads 0s and the dialog is dismissed. The !! holds because interval
         * never emits null.
         */
        fun updateCountdown(it: Long?) {
            if (isHostGone(dialog)) return
            dialog.findViewById<TextView>(R.id.liveroom_tv_cancel).text = "取消(${10 - it!!}s)"
            if (it >= 10) {
                dialog.dismiss()
            }
        }
    }
}
