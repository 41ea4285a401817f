// Stand-in for the Tencent Cloud COS XML SDK: the COS server refused the request.
package com.tencent.cos.xml.exception

class CosXmlServiceException(val statusCode: Int, val httpMessage: String) : Exception("$statusCode $httpMessage")
