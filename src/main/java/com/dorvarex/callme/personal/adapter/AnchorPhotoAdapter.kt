/*
 * Shows up to six photo items and lets them be reordered. An inline delegate draws each row: a
 * photoType of 0 shows the fixed add-photo drawable, and any other type loads photoUrl with
 * GlideUtils. getItemCount caps the count at six. movePhoto shifts an entry in the shared photos
 * list and then notifies the adapter of the move.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.widget.ImageView
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.model.AnchorPhotoBean

class AnchorPhotoAdapter(context: Context, val photos: MutableList<AnchorPhotoBean>) : MultiItemTypeAdapter<AnchorPhotoBean>(context, photos) {

    companion object

    private val delegate = object: ItemViewDelegate<AnchorPhotoBean>{
        override fun getItemViewLayoutId(): Int {
            return R.layout.personal_page_photo_item;
        }

        override fun isForViewType(photo: AnchorPhotoBean?, position: Int): Boolean {
            // Claims only positions that exist in photos.
            if(position < photos.size) {
                return true
            }
            return false
        }

        override fun convert(holder: CommonViewHolder, photo: AnchorPhotoBean?, position: Int) {
            // Positions 6 and beyond are never drawn, matching the cap in getItemCount.
            if(position >= 6) {
                return;
            }
            if((position < photos.size) && photo != null) {
                if(photo.photoType == 0) {
                    holder.setImageResource(R.id.personal_photo_iv, R.drawable.add_personal_photo)
                } else {
                    Logger.log("PhotoAdapter", "position:"+position+" "+photo.photoUrl)
                    GlideUtils.loadImage(holder.getView(R.id.personal_photo_iv) as ImageView, photo.photoUrl)
                }
            }
        }

    }

    init {
        addItemViewDelegate(delegate)
    }

    // at most 6 photos are shown
    override fun getItemCount(): Int {
        // With 9 photos the list shows 6; with 4 it shows 4.
        if (super.getItemCount() > 6)
            return 6;
        return super.getItemCount()
    }

    /**
     * Removes and then reinserts at toPosition, so later indices shift: moving 1 to 4 in
     * [a,b,c,d,e] gives [a,c,d,e,b]. Both positions must lie within photos, or removeAt/add throw.
     */
    fun movePhoto(fromPosition: Int, toPosition: Int) {
        val bean = photos.removeAt(fromPosition)
        photos.add(toPosition, bean)
        notifyItemMoved(fromPosition, toPosition)
    }
}
