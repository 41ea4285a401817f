// Stand-in for the tv.athena framework's Hiido module: its service, which hands the settings to the Hiido SDK and
// starts it with the option's app key, channel and version.
package tv.athena.hiido.api

import com.yy.hiidostatis.api.HiidoSDK
import tv.athena.core.axis.AxisProvider

class `IHiidoService$$AxisBinder` : AxisProvider<IHiidoService> {
    override fun buildAxisPoint(clazz: Class<IHiidoService>): IHiidoService = object : IHiidoService {
        override fun init(context: android.content.Context, option: HiidoOption, options: HiidoSDK.Options) {
            HiidoSDK.instance().setOptions(options)
            HiidoSDK.instance().appStartLaunchWithAppKey(context, option.appkey, option.from, option.ver)
        }
    }
}
