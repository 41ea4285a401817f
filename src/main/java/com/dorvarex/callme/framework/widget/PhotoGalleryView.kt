/*
 * Shows a titled photo strip, and init fills the gallery name from the galleryName attribute. The
 * inner PhotoAdapter turns each URL string in its data into an item_photo_gallery cell. It loads
 * the image with GlideUtils, sized to the cell's ImageView, and reports taps to the outer view's
 * onClickPhotoListener.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter
import com.dorvarex.callme.framework.widget.adapters.PositionViewHolder
import kotlinx.android.synthetic.main.layout_photo_gallery.view.*

class PhotoGalleryView @JvmOverloads

constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private val tag = "PhotoGalleryView"

    // Read at tap time, so it may be set or replaced after items are bound; while it is null, taps
    // are ignored.
    var onClickPhotoListener : OnClickPhotoListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_photo_gallery, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.PhotoGalleryView, defStyleAttr, 0)
        tv_garrery_name.text = a.getString(R.styleable.PhotoGalleryView_galleryName)
        a.recycle()
    }

    // Declared inner so its view holders can reach the enclosing view's listener and context.
    inner class PhotoAdapter : BaseRecycleAdapter<String>() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): PositionViewHolder {
            val view = LayoutInflater.from(context).inflate(
                    R.layout.item_photo_gallery, parent, false)
            return PhotoViewHolder(view)
        }

        open inner class PhotoViewHolder(itemView: View) : PositionViewHolder(itemView) {
            private val imageView = itemView.findViewById<ImageView>(R.id.iv_photo)

            override fun bind(position: Int) {

                GlideUtils.loadImageResized(imageView, data.get(position), imageView.width, imageView.height)

                // Each bind installs a fresh listener that captures that bind's position,
                // replacing the listener from any earlier bind.
                itemView.setOnClickListener {
                    onClickPhotoListener?.clickPhoto(data.get(position))
                }
            }
        }
    }


    interface OnClickPhotoListener {

        fun clickPhoto(photoUrl: String)

    }

}
