package com.dorvarex.live.core.base

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.dorvarex.live.core.IBaseApi

/**
 * A view model that holds the room's apis: [attach] lets the subclass register them once ([onInit]), [getApi] finds
 * one by its interface, and they are destroyed when the view model is cleared.
 */
open class BaseViewModel : ViewModel() {

    /** The apis of this view model, in the order they were added. */
    inner class ApiManager {
        internal val apis = ArrayList<IBaseApi>()

        fun addApi(api: IBaseApi): ApiManager {
            apis.add(api)
            api.onCreate()
            return this
        }
    }

    private val manager = ApiManager()
    private var attached = false

    fun attach(owner: LifecycleOwner, bundle: Bundle?) {
        if (attached) return
        attached = true
        onInit(owner)
    }

    open fun onInit(owner: LifecycleOwner) {}

    fun getManager(): ApiManager? = manager

    fun <T> getApi(cls: Class<T>): T? = manager.apis.firstOrNull { cls.isInstance(it) }?.let { cls.cast(it) }

    override fun onCleared() {
        super.onCleared()
        manager.apis.forEach { it.onDestroy() }
    }
}
