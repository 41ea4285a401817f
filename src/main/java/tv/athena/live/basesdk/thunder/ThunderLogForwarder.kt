/*
 * Forwards every Thunder SDK log line to AthLog at info level, keeping the SDK tag and ignoring
 * lvl.
 */
package tv.athena.live.basesdk.thunder

import com.thunder.livesdk.IThunderLogCallback
import tv.athena.live.utils.AthLog

/**
 * 转发日志回调
 *
 */
internal object ThunderLogForwarder : IThunderLogCallback {
    /**
     * sdk 日志回调，转发到本地日志
     */
    override fun onThunderLogWithLevel(lvl: Int, tag: String, msg: String) {
        AthLog.info(tag, msg)
    }
}
