/*
 * Callback that receives each new combined progress value.
 */
package com.ai.fly.utils

interface OnProgressChangeListener {
    fun onProgress(progress: Double)
}
