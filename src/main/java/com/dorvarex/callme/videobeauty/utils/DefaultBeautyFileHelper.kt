/*
 * Copies the default face-blur asset folder to a fixed location on external storage and keeps that
 * location. preloadDefault blocks its thread, polling every 500 ms until write-storage permission
 * is granted. It then sets blurPath and copies the "faceblur" assets there unless FileUtils
 * already reports the folder ready. Finally it posts true to preloadState. getBlurPath returns
 * null until that path has been set.
 */
package com.dorvarex.callme.videobeauty.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.framework.util.FileUtils
import kotlinx.coroutines.experimental.CoroutineScope
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder

object DefaultBeautyFileHelper {

    init {
        KLog.i("DefaultBeautyFileHelper", "DefaultBeautyFileHelper")
    }

    /**
     * Stays null until preloadDefault runs.
     */
    private var blurPath: String? = null
    /**
     * Receives true after the copy attempt, even when the copy threw.
     */
    private val preloadState: MutableLiveData<Boolean> = MutableLiveData()


    fun getBlurPath() = this.blurPath

    private fun checkStoragePermission(): Boolean {
        // Below API 23 storage permission is granted at install time, so there is nothing to check
        // at runtime.
        if (Build.VERSION.SDK_INT < 23) {
            //手机版本低于6.0的，默认有权限
            return true
        }
        return if (ContextCompat.checkSelfPermission(AppContextHolder.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            false
        } else {
            true
        }
    }

    /**
     * 预加载默认美颜文件
     */
    private fun preloadDefault(scope: CoroutineScope): Boolean {
        // 等待获得存储权限
        while (!checkStoragePermission()) {
            // If permission is never granted, this loop never ends; it sleeps on whatever thread
            // called preloadDefault.
            try {
                Thread.sleep(500)
            } catch (ie: Exception) {
                // ignore
            }
        }
        blurPath = Environment.getExternalStorageDirectory().path + "/girgir/defaultBlur"

        // 美肤加载本地默认效果版
        if (!FileUtils.isFileReady(blurPath)) {
            // The folder is marked ready only after copyAssets returns, so a copy that throws is
            // not marked and will be tried again on the next call.
            try {
                KLog.i("DefaultBeautyFileHelper", "preloadDefault file task, begin copy: " + blurPath)
                AssetUtils.copyAssets(AppContextHolder.appContext, "faceblur", blurPath)
                FileUtils.markFileReady(blurPath)
            } catch (e: Exception) {
                KLog.i("DefaultBeautyFileHelper", "preloadDefault file task error:\n ${Log.getStackTraceString(e)}")
            }
        }
        // postValue lets this run off the main thread.
        preloadState.postValue(true)
        return true
    }

}
