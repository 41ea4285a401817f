/*
 * Static helpers for splitting a past start date into weekly ranges, doing day arithmetic on
 * integers of the form year*10000 + month*100 + day, hiding the soft keyboard, and producing a
 * video thumbnail. For the thumbnail, getVideoFrameUrl runs createVideoFrame on an IO thread.
 * createVideoFrame caches a JPEG named by getSha1Key, and the callback then gets either that
 * file's path or the original URL on the main thread.
 */
package com.dorvarex.callme.personal.upload

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.model.DateRangeBean
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

class AccountNavigator {
    companion object {

        /**
         * Each full range starts at its begin time and ends six days later, and the next range
         * begins seven days after the previous start. The passed Date is advanced in place, and a
         * future date yields an empty list. Example: a date 16 days ago yields the ranges [-16d,
         * -10d] and [-9d, -3d], then [-2d, now].
         */
        fun getDateRanges(date: Date): List<DateRangeBean> {
            val list = ArrayList<DateRangeBean>()
            if (date.time > System.currentTimeMillis()) {
                return list
            }

            var sixDays = 1000L * 60L * 60L * 24L * 6L
            while (date.time + sixDays < System.currentTimeMillis()) {
                val bean = DateRangeBean()
                bean.begTime = date.time
                bean.endTime = date.time + sixDays
                date.time = date.time + 1000L * 60L * 60L * 24L * 7L
                list.add(bean)
            }
            // Adds a last, open range ending now. It is skipped only when the loop stepped past
            // the present, which happens if the last full range ended less than a day ago.
            if (date.time <= Date().time) {
                val endDate = Date()
                val endTime = endDate.time
                val bean = DateRangeBean()
                bean.begTime = date.time
                bean.endTime = endTime
                list.add(bean)
            }
            return list
        }

        /** Monday is 1, Sunday is 7 */
        fun getDayOfWeek(): Int {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            // Calendar numbers the days Sunday 1 through Saturday 7. Subtracting one moves Monday
            // to 1 and leaves Sunday at 0, which the next line maps to 7.
            val day = calendar.get(Calendar.DAY_OF_WEEK) - 1
            return if (day <= 0) 7 else day
        }

        /**
         * Any day other than the 1st is simply decremented, so 20240315 becomes 20240314. The 1st
         * rolls back to the last day of the previous month, with February's length taken from
         * isLeapYear. For example, 20240301 becomes 20240229, 20230301 becomes 20230228 and
         * 20240101 becomes 20231231. A 1st whose month is outside 1 to 12 returns 0.
         */
        fun getPreviousDay(dayInNum: Int): Int {
            if (dayInNum % 100 != 1) return dayInNum - 1
            val monthIntNum = dayInNum / 100
            return when (monthIntNum % 100) {
                1 -> (dayInNum / 10000 - 1) * 10000 + 12 * 100 + 31
                2, 4, 6, 8, 9, 11 -> (monthIntNum - 1) * 100 + 31
                3 -> if (isLeapYear(dayInNum / 10000)) (monthIntNum - 1) * 100 + 29 else (monthIntNum - 1) * 100 + 28
                5, 7, 10, 12 -> (monthIntNum - 1) * 100 + 30
                else -> 0
            }
        }

        private fun isLeapYear(year: Int): Boolean {
            // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
            return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
        }

        fun hideKeyboard(activity: FragmentActivity?) {

            // 关闭软键盘
            if (activity == null) return
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }

        /**
         * The callback is invoked on the main thread with exactly one string: a local JPEG path on
         * success, or videoUrl unchanged on failure. The returned Disposable is not stored, and a
         * null callback still runs the decoding and fills the cache.
         */
        @SuppressLint("CheckResult")
        fun getVideoFrameUrl(context : Context,videoUrl : String,callback : GetUrlCallback?) {
            Logger.log("PersonalUtils", "getVideoUrlFrame")
            val task =
                Observable.create(ObservableOnSubscribe<String> { emitter ->
                    try {
                        val result = createVideoFrame(context,videoUrl)
                        Logger.log("PersonalUtils", "return $result")
                        emitter.onNext(result)
                    } catch (e: Exception) {
                        Logger.log("PersonalUtils", "e.msg:" + e.message)
                        Logger.log("PersonalUtils", "return $videoUrl")
                        emitter.onNext(videoUrl)
                    }
                })

            task.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { videoFrameUrl ->
                    callback?.getUrl(videoFrameUrl)
                }
        }

        /**
         * The cache file sits in the external cache directory. If that directory is missing, the
         * resulting exception is caught and the URL is returned.
         */
        private fun createVideoFrame(ctx : Context,url : String): String {
            try {
                val path = ctx.externalCacheDir!!.path
                val cacheFolder = File(path)
                val fileName = getSha1Key(url) + ".jpg"
                val frameFile = File(cacheFolder, fileName)
                var isNewFile = false
                // An existing non-empty file counts as a cache hit and is returned without
                // decoding. An existing empty file is decoded again and overwritten. A file
                // created here is flagged so that it can be removed if decoding fails.
                if (!frameFile.exists()) {
                    frameFile.parentFile!!.mkdirs()
                    frameFile.createNewFile()
                    isNewFile = true
                } else if (frameFile.length() > 0) {
                    return frameFile.absolutePath
                }
                val mediaMetadataRetriever = MediaMetadataRetriever()
                // The retriever is released in finally, so it is freed even when setDataSource or
                // frame extraction throws.
                val bitmap = try {
                    // The header-map overload is the one that accepts network URLs; here no
                    // headers are sent.
                    mediaMetadataRetriever.setDataSource(url, LinkedHashMap<String, String>())
                    mediaMetadataRetriever.frameAtTime
                } finally {
                    mediaMetadataRetriever.release()
                }
                return if (bitmap != null) {
                    FileOutputStream(frameFile).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    }
                    Logger.log("PersonalUtils", "createVideoFrameFromUrl success")
                    Logger.log("PersonalUtils", "createVideoFrameFromUrl: " + frameFile.absolutePath)
                    frameFile.absolutePath
                } else {
                    // Only a file created in this call is deleted; an empty file that already
                    // existed stays in place.
                    if (isNewFile) {
                        frameFile.delete()
                    }
                    Logger.log("PersonalUtils", "create file fail")
                    Logger.log("PersonalUtils", "return $url")
                    url
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                return url
            }
        }

        /** sha1摘要，取前20个十六进制字符 */
        fun getSha1Key(source: String?): String? {
            if (null == source) return null
            try {
                // bytesToHex turns the 20-byte digest into 40 uppercase characters before the cut.
                // toByteArray encodes the string as UTF-8.
                val digest = MessageDigest.getInstance("SHA-1")
                digest.update(source.toByteArray())
                return bytesToHex(digest.digest()).substring(0, 20)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Emits two uppercase hex digits per byte, high nibble first. Masking with 0x0f after the
         * shift removes sign extension, so byte -1 gives "FF" and 0x3A gives "3A".
         */
        private fun bytesToHex(bytes: ByteArray): String {
            var ret = ""
            for (aByte in bytes) {
                ret += "0123456789ABCDEF"
                    .substring((aByte.toInt() shr 4) and 0x0f, ((aByte.toInt() shr 4) and 0x0f) + 1)
                ret += "0123456789ABCDEF"
                    .substring(aByte.toInt() and 0x0f, (aByte.toInt() and 0x0f) + 1)
            }
            return ret
        }


    }
}
