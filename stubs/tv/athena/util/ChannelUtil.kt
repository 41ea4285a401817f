// Stand-in for the tv.athena framework's util: the app's distribution channel, from the manifest's CHANNEL
// meta-data ("" when it names none).
package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    @JvmStatic
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString() ?: ""
}
