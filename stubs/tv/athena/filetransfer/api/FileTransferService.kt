// Stand-in for the tv.athena framework's file transfer service: each download runs on a background thread over
// HTTP, is written to a temporary file beside its target and renamed once complete; progress is in percent.
package tv.athena.filetransfer.api

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import okhttp3.OkHttpClient
import okhttp3.Request

internal class FileTransferService : IFileTransferService {
    private val client = OkHttpClient()
    private val pool = Executors.newCachedThreadPool()
    private val running = ConcurrentHashMap<String, Future<*>>()

    override fun downloadFile(info: DownloadInfo, callback: IFileTransferCallback) {
        running[info.url] = pool.submit {
            try {
                val target = File(info.path, info.fileName)
                target.parentFile?.mkdirs()
                val part = File(target.path + ".part")
                client.newCall(Request.Builder().url(info.url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) throw java.io.IOException("HTTP ${response.code()}")
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                if (Thread.currentThread().isInterrupted) throw InterruptedException()
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                if (total > 0) callback.onProgressChange((done * 100 / total).toInt())
                            }
                        }
                    }
                }
                if (!part.renameTo(target)) throw java.io.IOException("cannot write $target")
                callback.onComplete(target.path)
            } catch (e: InterruptedException) {
                callback.onCanceled()
            } catch (e: Exception) {
                callback.onFailure(e.toString())
            } finally {
                running.remove(info.url)
            }
        }
    }

    override fun cancel(url: String) {
        running.remove(url)?.cancel(true)
    }
}
