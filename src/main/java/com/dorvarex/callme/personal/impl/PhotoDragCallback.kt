/*
 * Lets the user long-press and drag photos in an AnchorPhotoAdapter list to reorder them, with
 * swiping turned off. ItemTouchHelper drives the calls: getMovementFlags decides whether a drag
 * may start, canDropOver filters targets, onMove asks the adapter to move the photo, and
 * onSelectedChanged and clearView enlarge and restore the dragged view. Items with photoType 0
 * neither move nor accept drops, so they keep their slot.
 */
package com.dorvarex.callme.personal.impl

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.DOWN
import androidx.recyclerview.widget.ItemTouchHelper.END
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.RIGHT
import androidx.recyclerview.widget.ItemTouchHelper.START
import androidx.recyclerview.widget.ItemTouchHelper.UP
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.dorvarex.callme.personal.adapter.AnchorPhotoAdapter
import com.dorvarex.callme.personal.model.AnchorPhotoBean

/**
 * Drag is allowed in every direction and the swipe mask is 0. With a null adapter every item falls
 * back to these flags, and moves change nothing.
 */
class PhotoDragCallback(private val adapter: AnchorPhotoAdapter?) :
    ItemTouchHelper.SimpleCallback(UP or DOWN or LEFT or RIGHT or START or END, 0) {

    /**
     * Holder currently shown enlarged, which lets onSelectedChanged skip rescaling the same holder
     * and lets clearView forget it.
     */
    private var selectedViewHolder: ViewHolder? = null
    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    /**
     * 类型为 0 的条目不能拖动
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        adapter?.let {
            val item = it.getItem(viewHolder.adapterPosition)
            if (item is AnchorPhotoBean && item.photoType == 0) {
                // Zero flags mean ItemTouchHelper never starts a drag for this holder.
                return makeMovementFlags(0, 0);
            }
        }
        return super.getMovementFlags(recyclerView, viewHolder)
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun interpolateOutOfBoundsScroll(
        recyclerView: RecyclerView,
        viewSize: Int,
        viewSizeOutOfBounds: Int,
        totalSize: Int,
        msSinceStartScroll: Long
    ): Int {
        // Returning 0 turns off auto-scrolling while a dragged item is held near the list edge.
        return 0
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder
    ): Boolean {
        val sourcePos = viewHolder.adapterPosition
        val targetPos = target.adapterPosition
        // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the holder
        // at its new position; a null adapter skips the move but still returns true.
        adapter?.movePhoto(sourcePos, targetPos)
        return true
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {

    }

    /**
     * 拖拽交换位置，把照片放大
     */
    override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (selectedViewHolder != viewHolder) {
                selectedViewHolder = viewHolder
                viewHolder?.itemView?.scaleX = 1.2f
                viewHolder?.itemView?.scaleY = 1.2f
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    /**
     * 拖拽停止，把照片放回原大小
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
        viewHolder.itemView.scaleX = 1f
        viewHolder.itemView.scaleY = 1f
        super.clearView(recyclerView, viewHolder)
        if (selectedViewHolder == viewHolder) {
            selectedViewHolder = null
        }
    }

    override fun canDropOver(
        recyclerView: RecyclerView,
        current: ViewHolder,
        target: ViewHolder
    ): Boolean {
        adapter?.let {
            val item = it.getItem(target.adapterPosition)
            // Refusing drops onto photoType 0 items stops other photos from being moved into their
            // slot.
            if (item is AnchorPhotoBean && item.photoType == 0) {
                return false
            }
        }
        return super.canDropOver(recyclerView, current, target)
    }
}
