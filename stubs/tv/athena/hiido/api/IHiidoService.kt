// Stand-in for the tv.athena framework's Hiido module: starts the Hiido SDK with the app's option and settings.
package tv.athena.hiido.api

import android.content.Context
import com.yy.hiidostatis.api.HiidoSDK

interface IHiidoService {
    fun init(context: Context, option: HiidoOption, options: HiidoSDK.Options)
}
