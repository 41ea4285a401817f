/*
 * First background startup step: configures VideoPrepareManager with a download directory and a
 * GSLB app id, points VodVideoCache at a named cache folder, initialises the manager and clears
 * unused cached files before passing control to ServiceCheckTask.
 */
package com.ai.fly.biz.startup.tasks

import android.app.Activity
import com.ai.fly.base.service.CommonService
import com.ai.fly.biz.startup.StartUpListener
import com.ai.fly.biz.startup.StartUpTask
import com.ai.fly.utils.AppInfoUtil
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.yyvodplayer.VodVideoCache
import com.dralavo.yyvodplayer.manager.VideoPrepareManager

class VideoPlayerInitTask : StartUpTask {
    override fun execute(activity: Activity?, listener: StartUpListener) {
        VideoPrepareManager.getInstance().apply {
            setDownloadDir(AppInfoUtil.getHdid2())
            // Falls back to an empty string when CommonService is not registered or has no
            // country.
            setGslbAppId(ComponentRegistry.getComponent(CommonService::class.java)?.getCountry() ?: "")
        }
        // The cache directory is assigned ahead of init and clearUnusedFiles.
        VodVideoCache.cacheDir = AppCacheFileUtil.getCacheFileByName(".vflyVideo")
        VideoPrepareManager.getInstance().init()
        VodVideoCache.clearUnusedFiles()
        listener.onNext(activity)
    }

}
