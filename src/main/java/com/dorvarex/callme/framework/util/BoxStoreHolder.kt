/*
 * Keeps a single static ObjectBox store built from the application context; initBoxStore must run
 * before boxStore is read, or the lateinit access throws.
 */
package com.dorvarex.callme.framework.util

import android.content.Context
import com.dorvarex.callme.framework.bean.MyObjectBox
import io.objectbox.BoxStore

class BoxStoreHolder {
    companion object {
        lateinit var boxStore: BoxStore

        @JvmStatic
        fun initBoxStore(context: Context) {
            boxStore = MyObjectBox.builder().androidContext(context.applicationContext).build()
        }
    }
}
