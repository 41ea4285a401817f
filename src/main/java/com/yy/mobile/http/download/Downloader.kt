/*
 * Downloads one URL into a "_tmp" file beside the target, resuming with a Range header when that
 * file already holds bytes, and reports progress and the finished file through an RxJava emitter.
 * download() runs the request on the calling thread. It then either accepts an existing target
 * whose MD5 matches the server's content-md5 header, or streams the body into the temp file
 * through ProgressSource and renames it to the target. Failures go to processException, which maps
 * them to DownloadException, re-runs download() for retryable errors and otherwise emits onError
 * unless cancelled. Disposing the emitter or calling cancelInside() aborts the current OkHttp
 * call, and instances order by priority and then by creation serial number.
 */
package com.yy.mobile.http.download

import com.yy.mobile.http.MetricsUtils
import com.yy.mobile.http.OkhttpClientMgr
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.MD5Utils

import io.reactivex.ObservableEmitter

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

import okio.BufferedSink
import okio.Okio
import okio.Source

import tv.athena.klog.api.KLog

/**
 * 封装文件下载的逻辑
 * 下载地址 / 文件保存路径 / 下载的优先级
 * 能动态的修改下载的优先级
 */
class Downloader(
        val url: String,
        savePath: String,
        private val mEmitter: ObservableEmitter<FileInfo>,
        var priority: Int //优先级
) : Comparable<Downloader> {

    val saveFile: File
    /**
     * Replaced on every attempt, so a cancel from the emitter or from cancelInside() aborts the
     * latest retry.
     */
    private var mCall: Call? = null
    private val mMaxRetryCount: Int = 3
    /**
     * Also drives getTimeout, so each retry waits longer.
     */
    private var mCurrentRetryCount: Int = 0
    /**
     * Set only after the rename succeeds and onComplete is sent; from then on the emitter's
     * cancellable no longer cancels the call.
     */
    private var mIsCompleted: Boolean = false

    var cancelInside: Boolean = false

    /**
     * 下载对象自己关联下载到本地对应的临时文件
     */
    private val mTmpSaveFile: File

    /**
     * Taken from the shared counter, so each instance gets a distinct value that grows in creation
     * order; compareTo uses it to break ties.
     */
    private val mCurDownloadSerialNo: Int = DOWNLOADER_SERIAL_INCREMENT.incrementAndGet()

    /**
     * Parent directories are created so both files can be written; the temp file sits in the same
     * directory as the target (a.zip gets a.zip_tmp), so the later renameTo stays within one
     * directory.
     */
    init {
        saveFile = File(savePath)
        val parentFile = saveFile.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        mTmpSaveFile = File(parentFile, saveFile.name + "_tmp")
        // Disposal cancels the in-flight call unless the download has already completed.
        mEmitter.setCancellable {
            if (!mIsCompleted) {
                mCall?.cancel()
            }
            KLog.debug(TAG, "Emitter Canceled? ${mEmitter.isDisposed} Completed? $mIsCompleted")
        }
        KLog.debug(TAG, "Add Downloader SerialNo %s url %s , File: %s ", mCurDownloadSerialNo, url, saveFile.name)
    }

    /**
     * The flag is set before the call is cancelled, so the failure that the cancel causes reaches
     * processException as an internal cancel rather than as an error.
     */
    fun cancelInside() {
        cancelInside = true
        mCall?.cancel()
        KLog.debug(TAG, "Downloader Canceled Inside SerialNo $mCurDownloadSerialNo")
    }

    /**
     * 下载是否被取消
     */
    fun isCanceled(): Boolean {
        return mEmitter.isDisposed || cancelInside
    }

    fun download() {
        if (isCanceled()) {
            return
        }
        val startTime = System.currentTimeMillis()
        var totalLength = 0L

        mEmitter.onNext(FileInfo(null, 0, false, url))
        // Timeouts come from getTimeout. buildRequest may add a Range header based on the temp
        // file's current length.
        val call: Call = OkhttpClientMgr.getIns().getOkHttpClient(5).newBuilder().connectTimeout(getTimeout(), TimeUnit.SECONDS).readTimeout(getTimeout(), TimeUnit.SECONDS).build().newCall(buildRequest(mTmpSaveFile, url))
        mCall = call
        var response: Response? = null

        try {
            response = call.execute()

            KLog.info(TAG, "Download response Code:${response.code()}, url:$url, response spent time millisecond:" + (System.currentTimeMillis() - startTime))
            // A cancellation that arrives during the request is turned into a cancel exception
            // here and handled in the catch block.
            checkDownloadCanceled()

            if (response.isSuccessful) {
                // When the target already matches the server MD5, the temp file is left untouched
                // and the body is not read.
                if (checkDownloadedFileValid(response)) {
                    KLog.debug(TAG, "Downloaded File existed, dont need re download")
                    mEmitter.onNext(FileInfo(saveFile, 100, true, url))
                    mEmitter.onComplete()
                } else {
                    //走到这里保守认为当前是可以进行续传的
                    totalLength = getTotalSize(response)
                    // Order matters: the total size is needed for the 206 size check, which may
                    // delete the temp file and throw before any bytes are written.
                    checkFileSizeValid(response, totalLength)
                    copyStream(mEmitter, response, totalLength)
                    notifyDownloadResult(mEmitter, totalLength, url)
                }
            } else {
                KLog.e(TAG, "response.code = ${response.code()}")
                // 416 means the Range taken from the temp file's length cannot be served; deleting
                // the file makes any retry request the whole file.
                if (response.code() == 416){
                    //遇到416时删除掉当前临时文件
                    mTmpSaveFile.delete()
                }
                throw DownloadException.httpCodeException(response.code())
            }
            // Code 0 is reported for success. The logged speed is bytes per millisecond, for
            // example 2,000,000 bytes in 1000 ms gives 2000.
            val totalTime = System.currentTimeMillis() - startTime
            reportResultCode(MetricsUtils.getUrlPrefix(url), 0, totalTime)
            KLog.debug(TAG, "Download Success url:$url, fileSize:$totalLength, Total time:$totalTime, speed:${totalLength / maxOf(totalTime, 1L)} kb/s")
        } catch (e: Throwable) {
            // Catches every failure, including cancellations and the exceptions thrown above.
            processException(e, startTime)
        } finally {
            // Runs on every path, including after a nested retry has returned.
            FileUtil.safeClose(response?.body())
        }
    }

    /**
     * 对各种异常进行处理
     */
    private fun processException(e: Throwable, startTime: Long) {
        KLog.e(TAG, "Download Error? SerialNo:$mCurDownloadSerialNo $e")
        // Checks run in this order: disposal, then internal cancel, then retry, then error. The
        // two cancel cases emit nothing.
        var transformException = DownloadException.transformException(e)
        if (mEmitter.isDisposed) {
            KLog.debug(TAG, "Download url:$url Canceled, Skip throw Exception")
            transformException = DownloadException.cancelException()
        } else if (cancelInside) {
            transformException = DownloadException.cancelInsideException()
            KLog.debug(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
        } else if (transformException.needRetry() && mCurrentRetryCount < mMaxRetryCount) {
            KLog.debug(TAG, "Download Error url:$url, Error: ${e.message}, mCurrentRetryCount${mCurrentRetryCount}")
            // The retry runs recursively on the same thread and returns without reporting, so only
            // the last attempt reports; a limit of 3 allows up to 4 attempts.
            mCurrentRetryCount++
            download()
            return
        } else {
            KLog.e(TAG, "Download failed url:$url, , Error:${e.message}")
            // Checked again so that a cancel arriving during handling does not produce onError.
            if (!isCanceled()) {
                mEmitter.onError(transformException)
            }
        }
        reportResultCode(MetricsUtils.getUrlPrefix(url), transformException.code, System.currentTimeMillis() - startTime)
    }

    private fun reportResultCode(url: String, code: Int, spentTime: Long) {
        KLog.info(TAG, "Http: %s Code: %s Spend: %s", url, code, spentTime)
    }

    /**
     * 检查本地文件是否可用,并且存储的文件都被本地的md5验证过
     */
    private fun checkDownloadedFileValid(response: Response): Boolean {
        // A missing target, or a missing or empty content-md5 header, means the file is downloaded
        // again.
        if (!saveFile.exists()) {
            return false
        }
        //判断本地已经下载好的文件是否有效
        val md5Res = response.header("content-md5", "") ?: ""
        if (md5Res == "") {
            return false
        }
        val currentFileMd5 = MD5Utils.getFileMD5Base64String(saveFile)
        return md5Res == currentFileMd5
    }

    private fun getTimeout(): Long {
        // Gives 15, 20, 25 and 30 seconds for retry counts 0 to 3.
        return mCurrentRetryCount * 5 + 15L
    }

    private fun checkFileSizeValid(response: Response, realFileSize: Long) {
        // For a 206, the total from Content-Range must equal body length plus bytes already held.
        // For example, 300 held plus a 930-byte body with total 1230 passes; a mismatch deletes
        // the temp file so the next attempt starts from zero.
        if (response.code() == HTTP_CODE_PARTIAL) {
            //只有一网络请求返回 206 才意味着是进行了续传
            val body = response.body()
            if (realFileSize != (body?.contentLength() ?: 0L) + mTmpSaveFile.length()) {
                KLog.e(TAG, "checkFileSizeValid URL: mUrl Response Size Error! url:$url fileSize: $realFileSize")
                mTmpSaveFile.delete() //删除，然后抛出异常进行重试
                response.body()?.close()//调用方流未关闭，内部关闭
                throw DownloadException.responseSizeInvalid("checkFileSizeValid File Size Invalid! url:$url File:${mTmpSaveFile.name}")
            }
        }
    }

    /**
     * Throws rather than returns, so download's catch block handles cancellation in one place.
     */
    private fun checkDownloadCanceled() {
        //当前任务已经被取消了,直接抛出一个取消的异常
        if (mEmitter.isDisposed) {
            KLog.debug(TAG, "Download url:$url Canceled, Skip throw Exception")
            throw DownloadException.cancelException()
        }
        if (cancelInside) {
            KLog.debug(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
            throw DownloadException.cancelInsideException()
        }
    }

    /**
     * 检查下载的文件是否是期待的大小
     */
    private fun notifyDownloadResult(emitter: ObservableEmitter<FileInfo>, fileSize: Long, remoteUrl: String) {
        if (emitter.isDisposed) {
            KLog.debug(TAG, "Had been Cancel! Skip notify Result!")
            return
        }
        // A total of -1 means the size is unknown, and the length check is skipped.
        if (fileSize != -1L && mTmpSaveFile.length() != fileSize) {
            emitter.onError(IOException("Something Error?? File Not Completed?"))
        } else {
            // The old target is removed before renaming because File.renameTo may fail when the
            // destination exists.
            if (saveFile.exists()) {
                saveFile.delete()
            }
            if (mTmpSaveFile.renameTo(saveFile)) {
                emitter.onNext(FileInfo(saveFile, 100, true, remoteUrl))
                mIsCompleted = true
                //这里通知完成的消息
                emitter.onComplete()
            } else {
                emitter.onError(IOException("Rename Failed!:" + this.saveFile.getName()))
            }
        }
    }

    /**
     * 将响应的输入流拷贝到临时文件
     */
    private fun copyStream(emitter: ObservableEmitter<FileInfo>, response: Response, totalLength: Long) {
        var sink: BufferedSink? = null
        var responseSource: Source? = null

        try {
            // A 206 appends to the partial file. Any other code opens a plain sink, which
            // truncates the file, so the length read next is 0 and progress restarts.
            sink = if (response.code() == 206) {
                //append
                Okio.buffer(Okio.appendingSink(mTmpSaveFile))
            } else {
                Okio.buffer(Okio.sink(mTmpSaveFile))
            }
            var totalRead: Long = mTmpSaveFile.length()

            responseSource = ProgressSource(emitter, totalRead, totalLength, response.body()!!.source())

            sink.writeAll(responseSource)
            sink.flush()
        } finally {
            // Sink, source and response are closed even when the copy throws.
            sink?.close()
            responseSource?.close()
            response.close()
        }
    }

    /**
     * 获取总文件的大小
     */
    private fun getTotalSize(response: Response): Long {
        // Content-Length can itself be -1 when the server sends none, which notifyDownloadResult
        // treats as unknown.
        return when {
            response.code() == HTTP_CODE_PARTIAL -> parseContentRange(response)
            response.code() == HTTP_CODE_OK -> response.body()!!.contentLength()
            else -> -1
        }
    }

    /**
     * 解析 Content-Range 中的文件总大小
     */
    private fun parseContentRange(response: Response): Long {
        //bytes 300-1230/12123123
        val range: String? = response.header("Content-Range")
        var totalSizeSign = "/"
        try {
            // Takes the text after the first "/", giving 12123123 for the sample above. A missing
            // header or unparsable text falls through to -1.
            val sign = range?.substring(range.indexOf(totalSizeSign) + 1)
            if (sign != null) {
                return Integer.parseInt(sign).toLong()
            }
        } catch (e: Exception) {
        }
        return -1
    }

    private fun buildRequest(file: File, url: String): Request {
        val builder = Request.Builder().url(url)
        // A temp file holding 300 bytes produces "bytes=300-". FORCE_NETWORK keeps the partial
        // request away from the HTTP cache.
        if (file.exists() && file.length() > 0) {
            val rangeStr = String.format("bytes=%s-", file.length())  //从已下载的位置继续
            builder.header("Range", rangeStr)
            KLog.debug(TAG, "URL: %s Save File Exist: Range: %s", url, file.length())
            builder.cacheControl(CacheControl.FORCE_NETWORK)
        }
        return builder.build()
    }

    override fun compareTo(other: Downloader): Int {
        // A lower priority number compares smaller (1 against 3 gives -2). On equal priority the
        // newer instance, which has the higher serial, compares smaller.
        return if (this.priority == other.priority) other.mCurDownloadSerialNo - mCurDownloadSerialNo else priority - other.priority
    }

    override fun toString(): String {
        return "Downloader: " +
                "SerialNo:$mCurDownloadSerialNo " +
                "Priority:$priority " +
                "Url:$url " +
                "SavePath:$saveFile"
    }

    companion object {
        private const val HTTP_CODE_OK = 200
        private const val HTTP_CODE_PARTIAL = 206
        private const val HTTP_CODE_RANGE_INVALID = 416
        private var TAG = "Downloader"
        private val DOWNLOADER_SERIAL_INCREMENT = AtomicInteger()
    }
}
