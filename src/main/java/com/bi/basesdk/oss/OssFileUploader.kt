/*
 * Uploads a fixed list of local files to OSS and reports progress through a single Observable
 * returned by upload(). Subscribing stores the emitter and loads a token, which supplies the
 * bucket, the endpoint, temporary STS credentials and one target object per file. The batch is
 * then mapped to UploadInfo entries, and one OSS client is built with a light or a long
 * configuration. Each file gets its own upload stream, either a plain put or a resumable part
 * upload. Those streams share the emitter, the token and the UploadInfo list. Progress is merged
 * into a throttled percentage, the first failure ends the whole stream, and completion is sent
 * once every entry has a request id.
 */
package com.bi.basesdk.oss

import android.os.Environment
import android.webkit.MimeTypeMap
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.bi.basesdk.util.BitmapSaveUtil
import com.yy.mobile.config.BasicConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import java.io.File
import java.net.SocketTimeoutException
import kotlin.math.max

/**
 *
 * @Description:      OSS文件上传
 */
class OssFileUploader(private val files: List<File>, private val uploadByParts: Boolean = false) {
    companion object {
        /**
         * Shared across instances and keyed by the ordered list of absolute paths, so a token is
         * reused only for the same files in the same order.
         */
        private val tokenCache = mutableMapOf<List<String>, OssTokenBean>()
    }

    /**
     * Set on each subscription to upload(); every per-file stream reports through it, so it must
     * be set before fetchOssToken runs.
     */
    private var emitter: ObservableEmitter<UploadResult>? = null

    /**
     * Holds the token once it has loaded; both upload paths read its bucket when they build a
     * request.
     */
    private var token: OssTokenBean? = null

    /**
     * Collects the token subscription and every per-file subscription, so disposing the returned
     * Observable cancels all of them at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts at 0, so the first progress event always passes the 100 ms throttle.
     */
    private var lastProgressTime: Long = 0L

    /**
     * 支持SHA1的bucket
     */
    private val sha1Buckets =
        try {
            // Reads a comma-separated list of bucket names; the value "a,b" becomes ["a", "b"].
            AppConfig.getString("support_sha1_bucket", "isoda-inner,isoda").split(",")
        } catch (e: Exception) {
            listOf("isoda-inner", "isoda")
        }

    /**
     * The Observable is cold: nothing is fetched until it is subscribed, and each subscription
     * replaces the stored emitter and starts a new token fetch.
     */
    fun upload(): Observable<UploadResult> {
        return Observable.create<UploadResult> {
            emitter = it
            fetchOssToken()
        }.doOnDispose {
            disposables.dispose()
        }
    }

    private fun fetchOssToken() {
        KLog.i("OssFileUploader", "fetchOssToken Begin! File: ${files.size}")
        // The token subscription runs on the io scheduler, so buildUploadBatch, client creation
        // and the per-file subscriptions all start on an io thread.
        val d = loadOssToken()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({
                token = it
                KLog.i("OssFileUploader", "fetchOssToken Success! $token")
                // The batch built here is only the starting state; its progress of 0 and completed
                // flag of false are never emitted.
                val uploadRet = buildUploadBatch(it)
                uploadParts(it, uploadRet.infos)
            }, {
                // A token failure ends the stream before any upload is started.
                emitter?.onError(it)
                KLog.e("OssFileUploader", "fetchOssToken Error! ", it)
            })
        disposables.add(d)
    }

    /**
     * Returns a token cached for exactly these paths if one exists; otherwise it asks the
     * repository for a token covering files.size uploads.
     */
    private fun loadOssToken(): Observable<OssTokenBean> {
        val key = files.map { it.absolutePath }
        return tokenCache[key]?.let { Observable.just(it) } ?: OssTokenRepository().requestUploadToken(files.size)
    }

    /**
     * Pairs files with token objects by index, so fileObjs must have at least as many entries as
     * files, or the lookup throws.
     */
    private fun buildUploadBatch(ossToken: OssTokenBean): UploadResult {
        val uploadInfos = ArrayList<UploadInfo>(files.size)
        files.forEachIndexed { index, file ->
            uploadInfos.add(
                UploadInfo(
                    localFile = file,
                    uploadedUrl = ossToken.fileObjs[index].url,
                    uploadedName = ossToken.fileObjs[index].fileName,
                    uploadedSize = 0L
                )
            )
        }
        return UploadResult(uploadInfos, 0, false)
    }

    /**
     * One client serves every file in the batch; the long configuration is picked whenever part
     * upload is enabled, even if some files turn out to be small.
     */
    private fun uploadParts(ossToken: OssTokenBean, uploadInfos: List<UploadInfo>) {
        val ossClient = if (isUploadByParts()) {
            createClient(ossToken, createLongConfiguration())
        } else {
            createClient(ossToken)
        }
        uploadInfos.forEach {
            disposables.add(uploadFile(it, ossClient)
                //切换到主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    //限流100ms
                    if (System.currentTimeMillis() - lastProgressTime > 100) {
                        // Progress events are merged across all files, and any event less than 100
                        // ms after the last one is dropped.
                        emitter?.onNext(UploadResult(uploadInfos, calculateProgress(uploadInfos), false))
                        lastProgressTime = System.currentTimeMillis()
                    }
                }, {
                    // The first failing file ends the whole stream; the other files' subscriptions
                    // stay in disposables until the returned Observable is disposed.
                    if (emitter?.isDisposed == false) {
                        val uploadException = if (it is UploadException) it else UploadException(message = it.message)
                        emitter?.onError(uploadException)
                    }
                }, {
                    // Each file completes on its own, but only the completion that finds every
                    // entry finished sends the final 100% result and completes the stream.
                    if (emitter?.let { hasAllUrls(uploadInfos) && !it.isDisposed } == true) {
                        KLog.d("OssFileUploader", "post uploadFile complete")
                        emitter?.onNext(UploadResult(uploadInfos, 100, true))
                        emitter?.onComplete()
                    }
                })
            )
        }
    }

    /**
     * Treats an entry as finished when its ossReqId is non-empty; both success callbacks set
     * ossReqId before they complete.
     */
    private fun hasAllUrls(uploadInfos: List<UploadInfo>): Boolean {
        uploadInfos.forEach {
            if (it.ossReqId.isEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * Weights progress by file size: with files of 1000 and 3000 bytes and 500 and 1500 bytes
     * sent, the result is 2000 * 100 / 4000 = 50. Any empty total gives 0.
     */
    private fun calculateProgress(uploadInfos: List<UploadInfo>): Int {
        var currentLen: Long = 0
        var totalLen: Long = 0
        uploadInfos.forEach {
            currentLen += it.uploadedSize
            totalLen += it.localFile.length()
        }
        return if (totalLen == 0L) 0 else (currentLen * 100 / totalLen).toInt()

    }

    /**
     * A file takes the resumable path only when part upload is enabled and the file is above the
     * size threshold; all other files use a single put.
     */
    private fun uploadFile(uploadInfo: UploadInfo, ossClient: OSSClient): Observable<UploadInfo> =
        if (isUploadByParts() && isLargeFile(uploadInfo.localFile)) {
            performResumeUpload(uploadInfo, ossClient)
        } else {
            performOssUpload(uploadInfo, ossClient)
        }

    private fun isUploadByParts() = uploadByParts

    private fun isLargeFile(file: File): Boolean {
        // The configured value is in KiB, and the threshold never drops below 512 KiB. A setting
        // of 256 gives max(262144, 524288) = 524288 bytes, while a setting of 1024 gives 1048576
        // bytes.
        val max = max(AppConfig.getLong("upload_big_file_size", 512L) * 1024, 512 * 1024L)
        return BitmapSaveUtil.getFileSize(file) > max
    }

    private fun performOssUpload(uploadInfo: UploadInfo, ossClient: OSSClient): Observable<UploadInfo> {
        var ossTask: OSSAsyncTask<*>? = null
        KLog.i("OssFileUploader", "performOssUpload Begin Upload ${uploadInfo.localFile} Url: ${uploadInfo.uploadedUrl}")
        // The create block runs when uploadParts subscribes. OSS callbacks then emit from SDK
        // threads, and uploadParts moves those emissions to the main thread.
        val task = Observable.create<UploadInfo> {
            //new task
            it.onNext(uploadInfo)
            // token is already set at this point, because uploads start only from the token
            // success handler.
            val req = PutObjectRequest(token?.bucket, uploadInfo.uploadedName, uploadInfo.localFile.absolutePath)
            req.progressCallback = OSSProgressCallback { _, currentSize, totalSize ->
                uploadInfo.uploadedSize = currentSize
                KLog.d("OssFileUploader", "performOssUpload Progress Upload ${uploadInfo.localFile.name} $currentSize / $totalSize")
                it.onNext(uploadInfo)
            }
            val objectMetadata = ObjectMetadata()
            objectMetadata.contentType = getMimeType(uploadInfo.localFile)
            // The MD5 is computed over the whole file before the request is sent, so the server
            // can check the body it receives.
            objectMetadata.contentMD5 = BinaryUtil.calculateBase64Md5(uploadInfo.localFile.absolutePath)
            req.metadata = objectMetadata
            uploadInfo.startTime = System.currentTimeMillis()

            ossTask = ossClient.asyncPutObject(req, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onFailure(req: PutObjectRequest, cException: ClientException?, serviceException: ServiceException?) {
                    KLog.i("OssFileUploader", "performOssUpload Error ${uploadInfo.localFile} $cException $serviceException")
                    // Callbacks that arrive after disposal are ignored, so no error reaches a
                    // stream that has been cancelled.
                    if (it.isDisposed) {
                        return
                    }
                    when {
                        cException != null -> {
                            // A socket timeout is reported as -402 and every other client-side
                            // error as -400, so callers can tell timeouts apart.
                            if (cException.cause is SocketTimeoutException) {
                                it.onError(UploadException(-402, objectMetadata.contentType, cException.message))
                            } else {
                                it.onError(UploadException(-400, objectMetadata.contentType, cException.message))
                            }
                        }
                        serviceException != null -> {
                            it.onError(UploadException(-500, objectMetadata.contentType, serviceException.message))
                        }
                        else -> {
                            it.onError(UploadException(-200, message = "upload failed!"))
                        }
                    }
                }

                override fun onSuccess(req: PutObjectRequest?, result: PutObjectResult) {
                    KLog.i("OssFileUploader", "performOssUpload Success ${uploadInfo.localFile} Url: ${uploadInfo.uploadedUrl}")
                    // On success the entry is set to the full file length, so this file counts
                    // fully in calculateProgress even if its last progress callback reported less.
                    uploadInfo.uploadedSize = uploadInfo.localFile.length()
                    uploadInfo.markCompleted()
                    uploadInfo.ossReqId = result.requestId
                    uploadInfo.endTime = System.currentTimeMillis()
                    it.onNext(uploadInfo)
                    it.onComplete()
                }
            })
        }.doOnDispose {
            // Disposal cancels the OSS request if it was already started.
            ossTask?.let {
                it.cancel()
            }
            KLog.i("OssFileUploader", "Had Been Disposed")
        }
        return task
    }

    /**
     * Creates oss_record under external storage for the resumable upload's record files. The
     * result of mkdirs is not checked, so null is returned only when an exception is thrown.
     */
    private fun getRecordDir(): File? {
        try {
            val sdCardDir = Environment.getExternalStorageDirectory()
            val sdCardPath = sdCardDir.absolutePath + "/oss_record/"
            val file = File(sdCardPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        } catch (e: Exception) {
        }
        return null
    }

    private fun performResumeUpload(uploadInfo: UploadInfo, ossClient: OSSClient): Observable<UploadInfo> {
        var ossTask: OSSAsyncTask<*>? = null
        KLog.i("OssFileUploader", "performResumeUpload Begin Upload ${uploadInfo.localFile} Url: ${uploadInfo.uploadedUrl}")
        val task = Observable.create<UploadInfo> {
            //new task
            it.onNext(uploadInfo)

            val rsDir = getRecordDir()
            if (rsDir == null) {
                // Without a record directory the resumable request cannot be built, so this file
                // fails with -401 right after its first emission.
                it.onError(UploadException(-401))
                return@create
            }

            val req = ResumableUploadRequest(token?.bucket, uploadInfo.uploadedName, uploadInfo.localFile.absolutePath, rsDir.absolutePath)
            val objectMetadata = ObjectMetadata()
            objectMetadata.contentType = getMimeType(uploadInfo.localFile)
            req.metadata = objectMetadata
            // The SHA1 of the whole file is attached only for buckets listed in sha1Buckets.
            if (token?.bucket in sha1Buckets) {
                req.metadata.setSHA1(BinaryUtil.fileToSHA1(uploadInfo.localFile.absolutePath))
            }
            //取消时保留上传进度
            req.setDeleteUploadOnCancelling(false)
            //part size
            req.partSize = 256 * 1024
            // With parts of 256 KiB, a 1 MiB file is sent as four parts, and currentSize grows by
            // part as each one finishes.
            req.progressCallback = OSSProgressCallback<ResumableUploadRequest> { _, currentSize, totalSize ->
                uploadInfo.uploadedSize = currentSize
                KLog.d("OssFileUploader", "performResumeUpload Progress Upload ${uploadInfo.localFile.name} $currentSize / $totalSize")
                it.onNext(uploadInfo)
            }
            uploadInfo.startTime = System.currentTimeMillis()
            // Parts are sent one after another; the record directory lets a later request with the
            // same bucket, object and file resume from the parts already stored.
            ossTask = ossClient.asyncSequenceUpload(req, object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                override fun onFailure(req: ResumableUploadRequest, cException: ClientException?, serviceException: ServiceException?) {
                    KLog.i("OssFileUploader", "performResumeUpload Error ${uploadInfo.localFile} $cException $serviceException")
                    if (it.isDisposed) {
                        return
                    }
                    when {
                        cException != null -> {
                            it.onError(UploadException(-400, "video/mp4", cException.message))
                        }
                        serviceException != null -> {
                            // A service error with HTTP status 400 is reported as -501, and any
                            // other service error as -500.
                            if (serviceException.statusCode == 400) {
                                it.onError(UploadException(-501, "video/mp4", serviceException.message))
                            } else {
                                it.onError(UploadException(-500, "video/mp4", serviceException.message))

                            }
                        }
                        else -> {
                            it.onError(UploadException(-200, message = "upload failed!"))
                        }
                    }
                }

                override fun onSuccess(req: ResumableUploadRequest, result: ResumableUploadResult) {
                    KLog.i("OssFileUploader", "performResumeUpload Success ${uploadInfo.localFile} Url: ${uploadInfo.uploadedUrl}")
                    uploadInfo.uploadedSize = uploadInfo.localFile.length()
                    uploadInfo.markCompleted()
                    uploadInfo.ossReqId = result.requestId
                    uploadInfo.endTime = System.currentTimeMillis()
                    it.onNext(uploadInfo)
                    it.onComplete()
                }
            })
        }.doOnDispose {
            ossTask?.let {
                it.cancel()
            }
            KLog.i("OssFileUploader", "Had Been Disposed")
        }
        return task
    }

    /**
     * Looks up the type by the path's extension and falls back to an empty string when the
     * extension is missing or unknown.
     */
    private fun getMimeType(file: File): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        var type = ""
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
        }
        KLog.i("OssFileUploader", "GetMimeType File:${file.name} -> $type")
        return type
    }

    /**
     * Builds a client from the token's temporary STS credentials and endpoint, using the light
     * configuration unless another one is passed in.
     */
    private fun createClient(ossToken: OssTokenBean, configuration: ClientConfiguration = createLightConfiguration()): OSSClient {
        val accessKeyId = ossToken.accessKeyId
        val accessKeySecret = ossToken.accessKeySecret
        val securityToken = ossToken.securityToken
        val tokenProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
        val mContext = BasicConfig.getInstance().appContext
        val endpoint = ossToken.endpoint
        return OSSClient(mContext, endpoint, tokenProvider, configuration)
    }

    /**
     * Uses short timeouts (12 s to connect, 8 s per socket read), at most 2 requests at once and 2
     * retries.
     */
    private fun createLightConfiguration(): ClientConfiguration {
        //极速配置
        val conf = ClientConfiguration()
        conf.connectionTimeout = 12 * 1000
        conf.socketTimeout = 8 * 1000
        // 最大并发请求数
        conf.maxConcurrentRequest = 2
        // 失败后最大重试次数
        conf.maxErrorRetry = 2
        // 打开OSS SDK的Log
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }
        return conf
    }

    /**
     * Keeps the same connect timeout and limit of 2 requests at once, but allows 20 s socket reads
     * and 3 retries for multi-part uploads.
     */
    private fun createLongConfiguration(): ClientConfiguration {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 12 * 1000
        conf.socketTimeout = 20 * 1000

        // 最大并发请求数
        conf.maxConcurrentRequest = 2

        // 失败后最大重试次数
        conf.maxErrorRetry = 3

        // 打开OSS SDK的Log
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }
        return conf
    }
}
