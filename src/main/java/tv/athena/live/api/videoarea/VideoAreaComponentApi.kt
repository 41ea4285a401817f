package tv.athena.live.api.videoarea

import android.view.ViewGroup
import com.yy.videoplayer.videoview.VideoPosition
import java.util.ArrayList
import tv.athena.live.base.arch.IComponentApi

/**
 * 视频区组件对外接口
 *
 */
interface VideoAreaComponentApi : IComponentApi {
    /**
     * 更新视频编码配置
     * @param livePublishPlayType LivePublishPlayType 配置信息
     */
    fun updateVideoEncoderConfig(livePublishPlayType: LivePublishPlayType)

    /**
     * 拉流
     * @param sid String
     * @param remoteUid String
     * @param viewContainer ViewGroup
     */
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup)

    /**
     * 停止拉流
     * @param sid String
     * @param remoteUid String
     */
    fun removeVideo(sid: String, remoteUid: String)

    /**
     * 设置多路视频的布局参数
     * @param videoPositions ArrayList<VideoPosition>
     * @param viewContainer ViewGroup?
     */
    fun updateMultiVideoViewLayoutParam(videoPositions: ArrayList<VideoPosition>, viewContainer: ViewGroup?)

    /**
     * 拉取多路流
     * @param sid String
     * @param remoteUid String
     * @param seatIndex Int
     */
    fun startMultiRemotePreview(sid: String, remoteUid: String, seatIndex: Int)

    /**
     * 停止多路拉流
     * @param sid String
     * @param remoteUid String
     * @param seatIndex Int
     */
    fun stopMultiRemotePreview(sid: String, remoteUid: String, seatIndex: Int)
}
