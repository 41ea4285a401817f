/*
 * Shared do-nothing Runnable, passed where an action is required but nothing should happen, such
 * as a denied permission request.
 */
package com.ai.fly.settings

internal object EmptyRunnable : Runnable {
    override fun run() {}
}
