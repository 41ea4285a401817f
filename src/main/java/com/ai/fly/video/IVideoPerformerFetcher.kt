/*
 * Exposes the clickable video player and lets a caller attach one or more player callbacks for a
 * given moment.
 */
package com.ai.fly.video

import com.ai.fly.base.wup.VF.MomentWrap
import com.dralavo.yyvodplayer.PlayerCallback
import com.dralavo.yyvodplayer.performer.ClickablePlayer

interface IVideoPerformerFetcher {

    /** 获取视频播放器实例 */
    fun getVideoPerformer(): ClickablePlayer?

    /** 设置当前视频的播放器回调 */
    fun setCurrPlayerCallback(momentWrap: MomentWrap?, vararg currCallback: PlayerCallback)
}
