// Stand-in for the tv.athena framework's Hiido module: the option it starts the SDK with.
package tv.athena.hiido.api

import com.yy.hiidostatis.api.OnStatisListener
import com.yy.hiidostatis.defs.listener.ActAdditionListener

class HiidoOption {
    var ver: String? = null
    var appkey: String? = null
    var appId: String? = null
    var from: String? = null
    var testServer: String? = null
    var statisListener: OnStatisListener? = null
    var additionListener: ActAdditionListener? = null
}
