package com.dorvarex.callme.framework.setting

/**
 * Told when the server environment ([Env]) is switched.
 */
interface OnEnvChangeListener {
    fun onTest()
    fun onProduct()
    fun onDevelop()
}
