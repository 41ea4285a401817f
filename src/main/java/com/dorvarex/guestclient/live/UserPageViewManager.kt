/*
 * Keeps one process-wide list of IUserPageViewListener objects and forwards each video command to
 * every one of them, in registration order.
 */
package com.dorvarex.guestclient.live

import com.dorvarex.guestclient.utils.logInfo

object UserPageViewManager{

    /**
     * Created on the first register; until then it is null, so broadcasts do nothing.
     */
    private var listeners:ArrayList<IUserPageViewListener>? = null

    fun register(listener:IUserPageViewListener){
        if(listeners == null){
            listeners = arrayListOf()
        }
        // There is no duplicate check: a listener registered twice gets each call twice, and one
        // unregister removes only one entry.
        listeners?.add(listener)
        logInfo(UserPageViewManager::class.java.simpleName,"size after register ${listeners?.size}")
    }

    fun unregister(listener:IUserPageViewListener){
        listeners?.remove(listener)
        logInfo(UserPageViewManager::class.java.simpleName, "size after unregister: ${listeners?.size}")
    }

    fun playVideoAt(itemIndex: Int){
        listeners?.forEach{
            it.playPositionVideo(itemIndex)
        }
    }

    fun stopAllVideos(){
        listeners?.forEach {
            it.stopVideos()
        }
    }
}
