/*
 * Builds room managers: createActivityManager makes a fresh ActivityComponentManager on every
 * call, while createLiveRoomManager keeps its result in a private list and builds at most one
 * while that list is non-empty.
 */
package tv.athena.live.base.manager

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import java.util.LinkedList

/**
 * 直播间ComponentManager工厂
 *
 */
object ComponentManagerUtil {
    private const val TAG = "ComponentManagerUtil"
    private val managers = LinkedList<ComponentManager>()

    /**
     * 创建Activity级别的ComponentManager
     */
    @JvmStatic
    fun createActivityManager(activity: FragmentActivity, savedInstanceState: Bundle?, sid: Long?, myUid: Long?, componentConfigs: List<String>): ActivityComponentManager? {
        val manager = ActivityComponentManager()
        manager.initComponentsFromNames(activity, savedInstanceState, sid, myUid, componentConfigs)
        return manager
    }


    /**
     * 创建直播间级别的ComponentManager，已经存在时返回null
     */
    @JvmStatic
    fun createLiveRoomManager(sid: Long?, myUid: Long?, componentConfigs: List<String>): LiveRoomComponentManager? {
        // Any stored manager blocks creation, so a second call returns null instead of a new
        // manager; nothing in this object removes entries.
        if (managers.size > 0) {
            return null
        }
        val manager = LiveRoomComponentManager()
        manager.initialize(sid, myUid, componentConfigs)
        managers.add(manager)
        return manager
    }
}
