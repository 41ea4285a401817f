// Stand-in for the Tencent Cloud COS XML SDK: the service settings (the bucket's region).
package com.tencent.cos.xml

class CosXmlServiceConfig private constructor(val region: String) {
    class Builder {
        private var region = ""
        fun setRegion(region: String): Builder = apply { this.region = region }
        fun builder(): CosXmlServiceConfig = CosXmlServiceConfig(region)
    }
}
