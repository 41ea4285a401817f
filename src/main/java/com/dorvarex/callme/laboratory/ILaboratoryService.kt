package com.dorvarex.callme.laboratory

import android.content.Context

/**
 * The developers' switches; isHttpTestEnvOpen points the app at the test servers.
 */
interface ILaboratoryService {
    fun isHttpTestEnvOpen(context: Context): Boolean
}
