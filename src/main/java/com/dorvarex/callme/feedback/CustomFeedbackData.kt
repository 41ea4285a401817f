/*
 * A report is made only through FeedbackBuilder. Its three constructor arguments are required, and
 * the other fields default to "" or an empty list. build() copies each builder value into a
 * read-only property, except statusListener, which setStatusListener can replace later.
 * FeedbackLogServiceImpl reads these values into its JSON report and calls the listener.
 */
package com.dorvarex.callme.feedback

/**
 * One feedback report: the product it is about, the user, the message, the photos attached and how to reach the user;
 * its status listener hears how the sending goes.
 */
class CustomFeedbackData private constructor(builder: FeedbackBuilder) {
    val productId = builder.productId
    val uid = builder.uid
    val message = builder.message
    /**
     * This is the builder's own copy made in imagePaths(...), so later changes to the caller's
     * list don't reach the report.
     */
    val imagePaths: List<String> = builder.imagePaths
    val hdid = builder.hdid
    val email = builder.email
    val extra = builder.extra
    val code = builder.code
    var statusListener: FeedbackStatusListener? = builder.statusListener
        private set

    /**
     * The listener can be set or replaced after build(). The service reads it only when a reply is
     * handled, so a listener set after sending still hears the result.
     */
    fun setStatusListener(listener: FeedbackStatusListener?) {
        statusListener = listener
    }

    interface FeedbackStatusListener {
        enum class FailReason { NETWORK, SERVER }

        fun onComplete()

        fun onFailure(failReason: FailReason)

        fun onProgressChange(progress: Int)
    }

    class FeedbackBuilder(val productId: String, val uid: Long, val message: String) {
        var imagePaths: List<String> = emptyList()
            private set
        var hdid = ""
            private set
        var email = ""
            private set
        var extra = ""
            private set
        var code = ""
            private set
        var statusListener: FeedbackStatusListener? = null
            private set

        /**
         * Copies the list rather than keeping the caller's.
         */
        fun imagePaths(paths: List<String>) = apply { imagePaths = ArrayList(paths) }

        fun hdid(hdid: String) = apply { this.hdid = hdid }

        fun email(email: String) = apply { this.email = email }

        fun extra(extra: String) = apply { this.extra = extra }

        fun code(code: String) = apply { this.code = code }

        fun statusListener(listener: FeedbackStatusListener?) = apply { statusListener = listener }

        fun build() = CustomFeedbackData(this)
    }
}
