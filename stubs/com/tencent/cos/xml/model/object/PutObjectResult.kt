// Stand-in for the Tencent Cloud COS XML SDK: the answer to an upload (HTTP status, the object's URL).
package com.tencent.cos.xml.model.`object`

class PutObjectResult(val httpCode: Int, val accessUrl: String)
