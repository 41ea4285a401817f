/*
 * Activity-scoped ViewModel that owns the public screen fragment. showPublicScreen puts a new
 * PublicScreenFragment into the given container and stores the ComponentManager, and
 * hidePublicScreen removes the fragment by its fixed tag. The click listener is kept in a field so
 * it also reaches fragments created later, while view holder updates go to the current fragment
 * only. Chat observation and the last count go through the ChatRoomApi found via the stored
 * manager, so they do nothing or return 0 until showPublicScreen has set a manager.
 */
package tv.athena.live.publicscreen.viewmodel

import android.app.Activity
import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder
import java.util.LinkedList
import tv.athena.klog.api.KLog
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.chatroom.IChatInfo
import tv.athena.live.base.manager.ComponentManager
import tv.athena.live.publicscreen.PublicScreenUIServiceImpl
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener
import tv.athena.live.publicscreen.ui.widget.PublicScreenFragment

/**
 * Description: 公屏ViewModel
 */
class PublicScreenController : ViewModel() {
    companion object {
        /**
         * The log tag is taken from the UI service class name, not from this class.
         */
        private val tag = PublicScreenUIServiceImpl::class.java.simpleName
    }

    private var publicScreenFragment: PublicScreenFragment? = null
    private var manager: ComponentManager? = null
    private var itemClickListener: OnItemClickListener? = null

    fun showPublicScreen(context: Context, @IdRes viewResId: Int, manager: ComponentManager) {
        if (!isValidResId(viewResId)) {
            KLog.e(tag, "viewResId is invalidate $viewResId")
            return
        }
        // The cast throws ClassCastException if the context is not a FragmentActivity.
        val activity = context as FragmentActivity
        if (isActivityDestroyed(activity)) {
            KLog.e(tag, "showPublicScreen activity is destroyed")
            return
        }
        this.manager = manager
        val fragmentManager = activity.supportFragmentManager
        publicScreenFragment = PublicScreenFragment.newInstance()
        publicScreenFragment!!.setOnItemClickListener(itemClickListener)
        // replace drops whatever fragment is already in viewResId. commitAllowingStateLoss lets
        // this run after the activity state was saved, but the change may then be lost when that
        // state is restored.
        fragmentManager.beginTransaction()
            .replace(viewResId, publicScreenFragment!!, "PublicScreenFragment")
            .commitAllowingStateLoss()
    }

    fun hidePublicScreen(context: Context) {
        val activity = context as FragmentActivity
        if (isActivityDestroyed(activity)) {
            KLog.e(tag, "hidePublicScreen activity is destroyed")
            return
        }
        val fragmentManager = activity.supportFragmentManager
        fragmentManager.findFragmentByTag("PublicScreenFragment")?.let {
            fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // This is cleared even when no fragment with the tag was found, so later
        // addExtendViewHolder calls are dropped.
        publicScreenFragment = null
    }

    fun addExtendViewHolder(position: Int, viewHolder: ChatInfoViewHolder<*>) {
        publicScreenFragment?.updateItem(position, viewHolder)
    }

    /** The public screen tells the listener of a tapped row, also the screen shown after this call. */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
        publicScreenFragment?.setOnItemClickListener(listener)
    }

    fun observeChatMessageForever(observer: Observer<LinkedList<IChatInfo>>) {
        KLog.e(tag, "observerChatMessageForever")
        manager?.findApi(ChatRoomApi::class.java)?.observerChatMessageForever(observer)
    }

    fun removeObserver(observer: Observer<LinkedList<IChatInfo>>) {
        KLog.e(tag, "removeObserver")
        manager?.findApi(ChatRoomApi::class.java)?.removeObserver(observer)
    }

    /**
     * Returns the API's count, or 0 when either the manager or the ChatRoomApi is missing. The
     * elvis branch logs and then maps its Unit result to 0.
     */
    fun getLastCount() = manager?.let {
        val mApi = it.findApi(ChatRoomApi::class.java)
        if (mApi == null) {
            KLog.info(tag, "getLastCount mApi is null = $mApi")
            0
        } else {
            mApi.getLastCount()
        }
    } ?: KLog.info(tag, "getLastCount mManager is null = $manager").let { 0 }

    /**
     * Any positive id passes, while 0 and negative ids are rejected.
     */
    private fun isValidResId(resId: Int?): Boolean {
        return resId != null && resId > 0
    }

    private fun isActivityDestroyed(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed
}
