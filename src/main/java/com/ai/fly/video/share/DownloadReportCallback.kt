/*
 * Logs the value of a download report result under the VIDEO tag and ignores any error.
 */
package com.ai.fly.video.share

import android.util.Log
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback

 internal object DownloadReportCallback : ViewModelCallback<Int> {

    override fun onCallback(result: Result<Int>?) {
        Log.d("VIDEO", "report result=${result?.value}")
    }

}
