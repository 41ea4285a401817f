// Stand-in for the Tencent Cloud COS XML SDK: uploads a file with one plain-HTTP PUT to the bucket's object URL of the
// configured region, with the request's headers (the caller's upload token signs it).
package com.tencent.cos.xml

import android.content.Context
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.`object`.PutObjectResult
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class CosXmlService(@Suppress("UNUSED_PARAMETER") context: Context, private val config: CosXmlServiceConfig) {

    @Throws(CosXmlClientException::class, CosXmlServiceException::class)
    fun putObject(request: PutObjectRequest): PutObjectResult {
        val path = if (request.cosPath.startsWith("/")) request.cosPath else "/" + request.cosPath
        val url = "http://${request.bucket}.cos.${config.region}.myqcloud.com$path"
        val file = File(request.srcPath)
        if (!file.isFile) throw CosXmlClientException("no such file: ${request.srcPath}")
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "PUT"
            conn.doOutput = true
            conn.setFixedLengthStreamingMode(file.length())
            request.headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
            conn.outputStream.use { out -> file.inputStream().use { it.copyTo(out) } }
            val code = conn.responseCode
            if (code !in 200..299) throw CosXmlServiceException(code, conn.responseMessage ?: "")
            return PutObjectResult(code, url)
        } catch (e: IOException) {
            throw CosXmlClientException(e.message)
        }
    }
}
