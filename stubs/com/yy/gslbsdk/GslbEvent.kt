// Stand-in for the GSLB SDK (HTTP DNS): its event messages.
package com.yy.gslbsdk

interface GslbEvent {
    interface GslbEventListener {
        fun onMessage(message: String?)
    }
}
