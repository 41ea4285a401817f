/*
 * Binds one notification row in a list adapter: it sets the nickname, loads a circular avatar and
 * a rounded cover, and fills in a relative post time. The row's body text depends on the category
 * given to the constructor. Category 4 shows a fixed string with a like icon. Any other category
 * shows the sender's message as a blue span, followed by the content. The drawable that category 4
 * uses is loaded and sized once per adapter in init and is shared by every row.
 */
package com.ai.fly.user.message.a

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ai.fly.base.wup.VF.Notification
import com.ai.fly.user.R
import com.ai.fly.utils.ImageLoaderFactory
import com.ai.fly.utils.RelativeTimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.android.ResourceUtil
import com.dralavo.commonutil.util.DisplayUtil

/**
 * 通知列表适配器
 *
 */
class NotificationAdapter(private val notificationCategory: Int) :
    BaseQuickAdapter<Notification, BaseViewHolder>(R.layout.message_adapter_item) {

    private val likeIcon: Drawable

    init {
        likeIcon = ResourceUtil.getDrawable(R.drawable.message_item_icon_like)
        // setCompoundDrawables draws the drawable at its own bounds rather than its intrinsic
        // size, so without these bounds the icon would render with zero size.
        likeIcon.setBounds(0, 0, likeIcon.intrinsicWidth, likeIcon.intrinsicHeight)
    }

    override fun convert(holder: BaseViewHolder?, item: Notification?) {
        bindNotification(holder, item)
    }

    protected fun bindNotification(holder: BaseViewHolder?, notification: Notification?) {
        holder?.addOnClickListener(R.id.user_icon_iv)
        // The visibility of top_margin depends on whether this row is at adapter position 0, so
        // only the first row is laid out differently.
        holder?.setGone(R.id.top_margin, holder.adapterPosition == 0)

        val userIcon = holder?.getView<ImageView>(R.id.user_icon_iv)
        val momentCover = holder?.getView<ImageView>(R.id.moment_cover_iv)
        val momentContent = holder?.getView<TextView>(R.id.moment_content_tv)

        holder?.setText(R.id.user_name_tv, notification?.sNickname)
        // Every call builds a fresh loader from the factory; the cover corners use a 3dp radius
        // converted to pixels.
        ImageLoaderFactory.create(mContext).loadCircle(userIcon, notification?.sIconUrl)
        ImageLoaderFactory.create(mContext)
            .loadRounded(momentCover, notification?.sPicUrl, DisplayUtil.dpToPx(3f).toFloat())

        // Only this branch sets a compound drawable. A reused row that is later bound by the else
        // branch keeps whatever drawable it had.
        if (notificationCategory == 4) {
            momentContent?.setText(R.string.message_like_your_video)
            momentContent?.setCompoundDrawables(likeIcon, null, null, null)
        } else {
            setContentSpan(momentContent, notification?.sMessage, notification?.sContent)
        }

        // iPostTime is treated as seconds and scaled to milliseconds; the Long factor keeps the
        // product in Long arithmetic. With a null notification the time text is set to null.
        holder?.setText(
            R.id.moment_time_tv,
            notification?.let { RelativeTimeFormatter.formatRelativeTime(it.iPostTime * 1000L) }
        )
    }

    private fun setContentSpan(tv: TextView?, sMessage: String?, sContent: String?) {
        // A null, empty or whitespace-only message falls back to the bare content with no span.
        if (sMessage == null || sMessage.trim().isEmpty()) {
            tv?.text = sContent
        } else {
            val string = "$sMessage $sContent"
            val spannableString = SpannableString(string)

            // The span covers the untrimmed message only. For message "ab" and content "hi" the
            // text is "ab hi" and characters 0..2 are blue.
            val length = sMessage.length
            spannableString.setSpan(BlueClickableSpan(), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            tv?.text = spannableString
            // ClickableSpan receives touches only with LinkMovementMethod; the transparent
            // highlight hides the press background.
            tv?.movementMethod = LinkMovementMethod.getInstance()
            tv?.highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Colours its range blue and removes the default link underline.
     */
    class BlueClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#3897EE")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {

        }
    }

}
