/*
 * Implements IHiido by handing app-key lookup and initialization to a manager chosen by
 * HiidoFlags.DEFAULT_OFF, while device identifiers come straight from HiidoSDK. The manager is
 * looked up again on every call, so each call uses whichever manager the flag selects at that
 * moment. getHdid reads a stored preference first and asks the SDK only when that value is empty.
 * getHdid and getMac log any Throwable and return a fallback value instead of throwing.
 */
package com.dorvarex.callme.hiido.impl

import android.content.Context
import com.dorvarex.callme.hiido.HiidoFlags
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.hiido.init.HiidoMgrHosted
import com.dorvarex.callme.hiido.init.HiidoMgrLegacy
import com.dorvarex.callme.hiido.init.IHiidoMgr
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder
import tv.athena.util.pref.Pref

@ServiceRegister(serviceInterface = IHiido::class)
class HiidoServiceImpl : IHiido {

    companion object {
        private fun getHiidoManager(): IHiidoMgr {
            val mIHiidoManager: IHiidoMgr
            if (HiidoFlags.DEFAULT_OFF) {
                mIHiidoManager = HiidoMgrHosted.getInstance()
            } else {
                mIHiidoManager = HiidoMgrLegacy.getInstance()
            }
            return mIHiidoManager
        }

        /**
         * Sends the same timed event to both the manager's hiidoSDK and its statisAPI, skipping
         * whichever is null, so the event is reported zero, one or two times.
         */
        fun reportTimesEvent(currentTimeMillis: Long, event: String, statis_action: String?, property: Property) {
            val mgr = getHiidoManager()
            mgr.hiidoSDK?.reportTimesEvent(currentTimeMillis, event, statis_action, property)
            mgr.statisAPI?.reportTimesEvent(currentTimeMillis, event, statis_action, property)
        }
    }

    override fun getHiidoAppKey(): String {
        return getHiidoManager().hiidoAppKey
    }

    override fun init(context: Context) {
        getHiidoManager().initHiido(context)
    }

    override fun getHdid(): String {
        var hdid = ""
        try {
            // If Pref or the stored string is null, the !! assertions throw; the catch below logs
            // it and hdid stays empty.
            hdid = Pref.instance()!!.getString("HIIDO_HDID_PREF_KEY", "")!!
            if (hdid.isEmpty()) {
                return HiidoSDK.instance().getHdid(AppContextHolder.appContext)
            }
            return hdid
        } catch (e: Throwable) {
            KLog.error("HiidoSDK getHdid ", e.message ?: "", e)
        }
        return hdid
    }

    override fun getMac(): String {
        try {
            if (AppContextHolder.appContext != null) {
                return HiidoSDK.instance().getMac(AppContextHolder.appContext)
            }
        } catch (e: Throwable) {
            KLog.error("HiidoSDK getMac ", e.message ?: "", e)
        }
        return ""
    }

}
