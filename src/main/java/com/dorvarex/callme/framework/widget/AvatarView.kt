/*
 * Builds an avatar from an inflated layout holding a circular image civ_avatar, an SVGA frame view
 * and a medal view, and sizes and styles them from XML attributes in init. The frame is hidden
 * when isShowFrame is false and is mirrored under right-to-left layout. Window attach and detach
 * call the frame view's b and c. ParseCallback hands a parsed SVGA entity to the frame only while
 * its AvatarView is still reachable and attached.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.util.DirectionUtil
import com.dorvarex.callme.framework.util.ViewSizeUtil
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.layout_avatar.view.*
import java.lang.ref.WeakReference

class AvatarView @JvmOverloads

constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private val tag = "AvatarView"

    var mAvatarUrl: String? = ""
    /** 头像的边框像素大小 */
    var borderWidth = 0
    /** 是否显示头像框，默认显示 */
    var showFrame = false
    /** 头像框的url */
    var mAvatarFrame: String? = ""
    /** 头像勋章的url */
    var mAvatarMedal: String? = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_avatar, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, defStyleAttr, 0)

        // The fallbacks 32 and 12 are raw pixel counts, not dp, and apply only when the attribute
        // is absent.
        val avatarSize = a.getDimensionPixelSize(R.styleable.AvatarView_avatarSize, 32).toFloat()
        val medalSize = a.getDimensionPixelSize(R.styleable.AvatarView_medalSize, 12).toFloat()
        borderWidth = a.getDimensionPixelSize(R.styleable.AvatarView_borderWidth, 0)
        // Overwrites the field's starting value of false; an absent isShowFrame attribute yields
        // true.
        showFrame = a.getBoolean(R.styleable.AvatarView_isShowFrame, true)
        // icon设置
        civ_avatar.borderColor = a.getColor(R.styleable.AvatarView_borderColor, 0)
        civ_avatar.a()
        civ_avatar.borderWidth = borderWidth
        // Recycled only after every attribute is read, since the TypedArray can't be used after
        // this.
        a.recycle()

        svga_frame.visibility = if (!showFrame) View.GONE else View.VISIBLE
        ViewSizeUtil.setSize(civ_avatar, avatarSize, avatarSize)
        ViewSizeUtil.setSize(svga_medal, medalSize, medalSize)

        // Setting scaleX to -1 mirrors the frame so its artwork follows the reversed layout
        // direction.
        if (DirectionUtil.isRtl()) {
            svga_frame.scaleX = -1f
        }
    }

    companion object {

        private class ParseCallback : SVGAParser.ParseCompletion {
            /**
             * The weak reference keeps a parse still in progress from holding a discarded
             * AvatarView reachable.
             */
            private lateinit var viewRef: WeakReference<AvatarView>

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val view = viewRef.get()
                if (view != null) {
                    // A view that was removed before parsing finished gets no video item.
                    if (!view.isAttachedToWindow) {
                        tv.athena.klog.api.b.b(view.tag, "notWell")
                        return
                    }
                    view.svga_frame?.setVideoItem(videoItem)
                    view.svga_frame?.b()
                }
            }

            override fun onError() {
                tv.athena.klog.api.b.b("SVGAParser.ParseCompletion", "parse svga error")
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        svga_frame?.b()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        svga_frame?.c()
    }

}
