package com.dorvarex.callme.laboratory

import android.content.Context

/**
 * The developers' switches; isHttpTestEnvOpen points the app at the test servers, isHiidoTestEnvOpen the
 * statistics at their test server (getHiidoTestIp, when set, in its place).
 */
interface ILaboratoryService {
    fun isHttpTestEnvOpen(context: Context): Boolean
    fun isHiidoTestEnvOpen(context: Context): Boolean
    fun getHiidoTestIp(context: Context): String

    /** Opens the laboratory (developer settings) screen. */
    fun actionStart(context: Context)
}
