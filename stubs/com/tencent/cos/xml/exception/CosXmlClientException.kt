// Stand-in for the Tencent Cloud COS XML SDK: a request that could not be made (file, network).
package com.tencent.cos.xml.exception

class CosXmlClientException(message: String?) : Exception(message)
