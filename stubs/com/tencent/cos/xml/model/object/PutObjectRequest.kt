// Stand-in for the Tencent Cloud COS XML SDK: an upload of a local file to a bucket path.
package com.tencent.cos.xml.model.`object`

class PutObjectRequest(val bucket: String, val cosPath: String, val srcPath: String) {
    val headers = LinkedHashMap<String, String>()

    fun setRequestHeaders(key: String, value: String, @Suppress("UNUSED_PARAMETER") isEncoded: Boolean) {
        headers[key] = value
    }
}
