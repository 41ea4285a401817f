/*
 * Sets up a live-room ComponentManager in one pass: the optional sid and uid go into
 * commonViewModel, the context is wired to this manager and that view model, components are built
 * from the given names, readiness is announced, the manager starts observing the process
 * lifecycle, and only then does every component get onCreate.
 */
package tv.athena.live.base.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * 直播间ComponentManager
 */
class LiveRoomComponentManager : ComponentManager(), LifecycleObserver {
    private val TAG = "LiveRoomComponentManager"

    /**
     * 刚刚进入直播间时的初始化流程
     * 1. 设置房间id、自身uid等基本信息
     * 2. 根据传入的组件名称列表完成组件的配置
     */
    fun initialize(sid: Long?, myUid: Long?, componentConfigs: List<String>) {
        // A null sid or uid is skipped, leaving the view model's value for it untouched.
        if (null != myUid) {
            commonViewModel.setMyUid(myUid)
        }

        if (null != sid) {
            commonViewModel.setSid(sid)
        }

        componentContext.setComponentManager(this@LiveRoomComponentManager)

        componentContext.setViewModel(commonViewModel)

        val builder = ComponentInfoBuilder()
        for (config in componentConfigs) {
            builder.addComponent(config)
        }
        initComponentList(builder.buildComponentInfos())

        notifyAllComponentsReady()

        //注册该直播间级别的ComponentManager的生命周期
        val owner = ProcessLifecycleOwner.get()
        owner.lifecycle.addObserver(this)

        createComponents()
    }

    /**
     * 刚刚进入直播间时，直接触发所有组件的onCreate函数
     */
    private fun createComponents() {
        // Iterates the keys and looks each one up again; the safe call skips any key whose value
        // is null.
        for (componentClass in components.keys) {
            components[componentClass]?.onCreate()
        }
    }


    //==========================整体应用的生命周期===============================================================
    /**
     * 切后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun appOnBackground() {
    }


    /**
     * 切前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun appOnForeground() {
    }
}
