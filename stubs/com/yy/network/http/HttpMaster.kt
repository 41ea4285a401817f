// Stand-in for the YY network SDK's HTTP request master (com.yy.network.http.HttpMaster): holds the
// product and test base addresses the app gives it at start, and which of them is in use.
package com.yy.network.http

object HttpMaster {
    private var productUrl: String = ""
    private var testUrl: String = ""
    private var test: Boolean = false

    fun setTest(test: Boolean) {
        this.test = test
    }

    fun init(productUrl: String, testUrl: String) {
        this.productUrl = productUrl
        this.testUrl = testUrl
    }
}
