/*
 * Immutable holder of six nullable strings that describe one app, any of which may be null.
 */
package com.ai.fly.commopt.bean

data class AppInstallInfo(
    val appName: String?,
    val appIconUrl: String?,
    val title: String?,
    val desc: String?,
    val downloadUrl: String?,
    val packageName: String?
)
