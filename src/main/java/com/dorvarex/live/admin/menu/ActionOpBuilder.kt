/*
 * Builds and holds the list of admin menu items that ActionOpAdapter shows, and runs each item's
 * action through the given IMenuOperate. Admin state and blocked state live inside their items. An
 * item's op flips its flag, calls the operation, and then either redraws its row through the
 * adapter's refresh on success or flips the flag back on failure. addAdmin and addBanned add an
 * item the first time and update it in place afterwards, passing its index to the
 * OnItemChangeListener so the host can redraw it. Kick-out results go to the listener rather than
 * to a row redraw.
 */
package com.dorvarex.live.admin.menu

import android.content.Context
import com.dorvarex.live.R
import tv.athena.live.utils.AthLog

/**
 * 构建item
 * [ActionOpAdapter.IActionItem]
 */
class ActionOpBuilder(
    private val context: Context,
    val opImpl: IMenuOperate,
    val mOnItemChangeListener: OnItemChangeListener
) {
    private val items: ArrayList<ActionOpAdapter.IActionItem> = ArrayList()

    fun addAdmin(isAdmin: Boolean): ActionOpBuilder {
        // Example: with items [AdminItem, KickOutItem], a second addAdmin(true) finds index 0,
        // sets the flag and reports onChange(0) instead of appending.
        val index = indexOfType(Type.AdminOp)
        if (index == -1) {
            items.add(AdminItem(isAdmin))
        } else {
            (items[index] as AdminItem).setAdmin(isAdmin)
            mOnItemChangeListener.onChange(index)
        }

        return this
    }

    fun addBanned(isBanned: Boolean): ActionOpBuilder {
        val index = indexOfType(Type.BannedOp)
        if (index == -1) {
            items.add(BannedItem(isBanned))
        } else {
            (items[index] as BannedItem).setBanned(isBanned)
            mOnItemChangeListener.onChange(index)
        }

        return this
    }

    /**
     * Appends without checking for an existing KickOutItem.
     */
    fun addKickOut(): ActionOpBuilder {
        items.add(KickOutItem())
        return this
    }

    /**
     * Returns the builder's own list, not a copy, so later add calls also change a list that was
     * already handed out.
     */
    fun getItems(): List<ActionOpAdapter.IActionItem> {
        return items
    }

    fun clear() {
        items.clear()
    }

    /**
     * Scans the list in order and returns the index of the first item of that type, or -1 when
     * there is none.
     */
    private fun indexOfType(type: Type): Int {
        var index = 0
        for (item in items) {
            if (item.getType() == type) {
                return index
            }
            index++
        }

        return -1
    }

    enum class Type {
        AdminOp, // 管理员操作
        BannedOp, // 封禁操作
        KickOffOp // 踢出房间
    }

    private inner class AdminItem(private var isAdmin: Boolean) : ActionOpAdapter.IActionItem {
        override fun getDescId(): Int {
            return if (isAdmin) R.string.live_file_admin_delete else R.string.live_file_admin
        }

        override fun getIconId(): Int {
            return if (isAdmin) R.drawable.ico_cancel_admin else R.drawable.ico_set_admin
        }

        override fun getType(): Type {
            return Type.AdminOp
        }

        /**
         * The flag flips before the request so that the callback sees the requested value. The row
         * is redrawn only on success, so flipping back on failure keeps the flag matching what the
         * row still shows. Example: with isAdmin false, op requests addAdministrator(true), and
         * success switches the label to live_file_admin_delete.
         */
        override fun op(refresh: () -> Any) {
            isAdmin = !isAdmin
            opImpl.addAdministrator(isAdmin, object : IMenuOperate.Callback {
                override fun onSuccess() {
                    AthLog.info("ActionOpBuilder", "admin success")
                    refresh()
                    mOnItemChangeListener.onAdminChange(isAdmin)
                }

                override fun onFail(code: Int, msg: String?) {
                    AthLog.info("ActionOpBuilder", "admin fail,code:$code,msg:$msg")
                    isAdmin = !isAdmin
                }

            })
        }

        fun setAdmin(isAdmin: Boolean) {
            this.isAdmin = isAdmin
        }

        fun isAdmin(): Boolean {
            return isAdmin
        }
    }

    inner class BannedItem(private var isBanned: Boolean) : ActionOpAdapter.IActionItem {
        override fun getDescId(): Int {
            return if (isBanned) R.string.unblock else R.string.block
        }

        override fun getIconId(): Int {
            return if (isBanned) R.drawable.ico_cancel_banned else R.drawable.ico_banned
        }

        override fun getType(): Type {
            return Type.BannedOp
        }

        /**
         * On success BannedCallback redraws the row; on failure it turns the flag back. The listener
         * is not told about block results.
         */
        override fun op(refresh: () -> Any) {
            isBanned = !isBanned
            opImpl.block(isBanned, BannedCallback(refresh) { isBanned = !isBanned })
        }

        fun setBanned(isBanned: Boolean) {
            this.isBanned = isBanned
        }

    }

    /**
     * A nested class rather than an inner one, so it cannot reach the item; the revert lambda
     * carries the flag reset instead.
     */
    private class BannedCallback(private val refresh: () -> Any, private val revert: () -> Unit) : IMenuOperate.Callback {
        override fun onSuccess() {
            AthLog.info("ActionOpBuilder", "block success")
            refresh()
        }

        override fun onFail(code: Int, msg: String?) {
            AthLog.info("ActionOpBuilder", "block fail,code:$code,msg:$msg")
            revert()
        }

    }

    private inner class KickOutItem : ActionOpAdapter.IActionItem {
        override fun getDescId(): Int {
            return R.string.kick_out
        }

        override fun getIconId(): Int {
            return R.drawable.ico_kick_off
        }

        override fun getType(): Type {
            return Type.KickOffOp
        }

        /**
         * Keeps no state and never calls refresh; only a success is passed on, through onKickOut.
         */
        override fun op(refresh: () -> Any) {
            opImpl.kickOut(object : IMenuOperate.Callback {
                override fun onSuccess() {
                    AthLog.info("ActionOpBuilder", "kickoff success")
                    mOnItemChangeListener.onKickOut()
                }

                override fun onFail(code: Int, msg: String?) {
                    AthLog.info("ActionOpBuilder", "kickoff fail,code:$code,msg:$msg")
                }

            })
        }

    }

    /**
     * onChange receives an item's index in the builder's list, which is also its position in the
     * adapter.
     */
    interface OnItemChangeListener {
        fun onChange(position: Int)
        fun onAdminChange(isAdmin: Boolean)
        fun onKickOut()
    }

    companion object
}
