/*
 * Singleton repository that aims iSodaApi at the host from HostConfig.apiEnv and runs the
 * capture-time-extension query for the logged-in user.
 */
package com.bi.minivideo.data.http.repository

import com.bi.basesdk.http.EnvHost
import com.bi.basesdk.http.HostConfig
import com.bi.basesdk.http.SecondaryClientDataRepository
import com.bi.basesdk.login.LoginHelper
import com.bi.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.bi.minivideo.data.http.api.iSodaApi
import io.reactivex.Observable

object IsodaConfigRepository : SecondaryClientDataRepository<iSodaApi>() {
    /**
     * Nothing in this object reads or writes these two key names.
     */
    val CAPTURE_TIME_EXTEND_CONFIG_HOST_UID = "CAPTURE_TIME_EXTEND_CONFIG_HOST_UID"
    val CAPTURE_TIME_EXTEND_CONFIG = "CAPTURE_TIME_EXTEND_CONFIG"

    override fun getEnvHost(): EnvHost {
        return HostConfig.apiEnv
    }

    override fun getType(): Class<iSodaApi> {
        return iSodaApi::class.java
    }

    /**
     * The uid is read when this is called, not when the Observable is subscribed.
     */
    fun isCaptureMaxTimeExtended(): Observable<CaptureTimeExtendResult> {
        return api.isCaptureMaxTimeExtended(LoginHelper.getUid())
    }
}
