/*
 * Wraps a single lazily created ThunderEngine behind a process-wide singleton, so callers reach
 * audio, video, room and subscription calls through one object. createEngine must run first: until
 * it does, every Int-returning call yields Int.MIN_VALUE and the Unit calls do nothing, and that
 * same sentinel is what setRoomConfig returns when it refuses. The engine is built with the shared
 * ThunderEventDispatcher as its event handler, and addEventListener and removeEventListener
 * register BaseViewModel listeners with that dispatcher; the proxy itself also tells it when
 * preview starts or stops. A joined flag, set by joinRoom and cleared by leaveRoom, gates
 * setRoomConfig.
 */
package tv.athena.live.basesdk.thunder

import android.content.Context
import com.thunder.livesdk.IThunderLogCallback
import com.thunder.livesdk.ThunderAudioFilePlayer
import com.thunder.livesdk.ThunderEngine
import com.thunder.livesdk.ThunderEventHandler
import com.thunder.livesdk.ThunderMultiVideoViewParam
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.thunder.livesdk.video.IVideoCaptureObserver
import com.yy.mediaframework.facedetection.IFaceDetection
import com.yy.mediaframework.gpuimage.custom.IGPUProcess
import tv.athena.live.utils.AthLog

/**
 * 音视频SDK代理
 * @see ThunderEventHandler
 * @see ThunderEventDispatcher
 */
class ThunderBlotProxy private constructor() {
    /**
     * thunderEngine
     */
    private var thunderEngine: ThunderEngine? = null

    /**
     * 是否已经加入过房间(如果加入过则返回true)
     */
    private var joined = false

    /**
     * 事件分发者
     */
    private val eventListener = ThunderEventDispatcher()

    /**
     * log回调，用于转发底层日志
     */
    private val logCallback = ThunderLogForwarder

    /**
     * 如果已经加入过房间了，直接返回true，并打印错误日志
     */
    private fun warnIfJoined(): Boolean {
        // Only logs; the caller decides from the returned flag, so from joinRoom until leaveRoom
        // setRoomConfig gets true here and returns without touching the engine.
        if (joined) {
            AthLog.error(TAG, "you should use this method before joinRoom (你需要进入调用joinRoom 前调用该方法)")
        }
        return joined
    }

    /**
     * 添加事件监听
     */
    fun addEventListener(listener: BaseViewModel) {
        // Listeners go into the same dispatcher object that createEngine hands to the engine as
        // its event handler, so adding them before or after createEngine uses that one instance.
        eventListener.addListener(listener)
    }

    /**
     * 移除
     */
    fun removeEventListener(listener: BaseViewModel) {
        eventListener.removeListener(listener)
    }

    /**
     * 创建 ThunderEngine
     */
    fun createEngine(context: Context, appId: String, retry: Long) {
        // Idempotent: a later call, even with another appId or retry, is ignored and keeps the
        // first engine, and nothing in this class sets thunderEngine back to null.
        if (thunderEngine != null) {
            return
        }
        thunderEngine = ThunderEngine.createEngine(context, appId, retry, eventListener)
        // The log callback is set through a static ThunderEngine method right after the first
        // engine is built; because repeat calls return early, it is set only once.
        setLogCallback(
            logCallback
        )
    }

    /**
     * 房间配置信息
     * deprecated: 请使用setMediaMode和setRoomMode接口 联合实现
     */
    @Deprecated(message = "该方法通过 请使用setMediaMode和setRoomMode接口 联合实现")
    @Suppress("DEPRECATION")
    fun setRoomConfig(roomUsage: Int, profile: Int): Int {
        // When refused, the result is Int.MIN_VALUE, the same value as when no engine exists, so
        // the caller cannot tell the two cases apart from the return value alone.
        if (warnIfJoined()) {
            return Int.MIN_VALUE
        }
        return thunderEngine?.setRoomConfig(roomUsage, profile) ?: Int.MIN_VALUE
    }

    /**
     * 设置远端播放方式
     */
    fun setRemotePlayType(type: Int) {
        // Inside apply the engine is the nearest receiver, so Kotlin looks there first for
        // setRemotePlayType; the call targets the engine rather than this proxy method of the same
        // name.
        thunderEngine?.apply {
            AthLog.info(TAG, "setRemotePlayType ($type)")
            setRemotePlayType(type)
        }
    }

    /**
     * 加入房间
     */
    fun joinRoom(token: ByteArray, roomName: String, uid: String): Int {
        if (thunderEngine != null) {
            // joined is set before the join call and whatever it returns, so setRoomConfig refuses
            // until leaveRoom.
            joined = true
            // Runs before every join, so the engine has 64-bit uids turned off before the uid
            // string is used.
            thunderEngine?.setUse64bitUid(false)
            return thunderEngine?.joinRoom(token, roomName, uid)!!
        }
        return Int.MIN_VALUE
    }

    /**
     * 离开房间
     */
    fun leaveRoom(): Int {
        return if (thunderEngine != null) {
            // joined is cleared before the engine call and whatever it returns, so setRoomConfig
            // works again even if leaving fails.
            joined = false
            thunderEngine?.leaveRoom()!!
        } else {
            Int.MIN_VALUE
        }
    }

    /**
     * 更新 token
     */
    fun updateToken(token: ByteArray): Int {
        // Not gated by joined; only a missing engine gives Int.MIN_VALUE.
        return thunderEngine?.updateToken(token) ?: Int.MIN_VALUE
    }

    /**
     * set第三方日志回调
     */
    private fun setLogCallback(callback: IThunderLogCallback) {
        // A static call on ThunderEngine, not on the held engine instance.
        ThunderEngine.setLogCallback(callback)
    }

    /**
     * 启动 消息音频模块
     */
    fun enableAudioEngine(): Int {
        return if (thunderEngine != null) {
            // The elvis fallback also gives Int.MIN_VALUE if the engine field reads null on the
            // safe call, so the logged value always equals the returned one.
            val value = thunderEngine?.enableAudioEngine() ?: Int.MIN_VALUE
            AthLog.info(TAG, "enableAudioEngine value = $value")
            value
        } else {
            Int.MIN_VALUE
        }
    }

    /**
     * 禁止或关闭 发送音频媒体流
     */
    fun stopLocalAudioStream2(enabled: Boolean): Int {
        return if (thunderEngine != null) {
            val value = thunderEngine?.stopLocalAudioStream(enabled)!!
            AthLog.info(TAG, "stopLocalAudioStream($enabled) ; value = $value")
            value
        } else {
            Int.MIN_VALUE
        }
    }

    /**
     * 是否停止播放所有远端的音频流
     */
    fun stopAllRemoteAudioStreams2(shouldStop: Boolean): Int {
        return if (thunderEngine != null) {
            val value = thunderEngine?.stopAllRemoteAudioStreams(shouldStop)!!
            AthLog.info(TAG, "stopAllRemoteAudioStreams($shouldStop) ; value = $value")
            value
        } else {
            Int.MIN_VALUE
        }
    }

    /**
     * 是否停止播放指定远端用户的音频流
     */
    fun stopRemoteAudioStream(uid: String, monitor: Boolean): Int {
        return if (thunderEngine != null) {
            val value = thunderEngine?.stopRemoteAudioStream(uid, monitor)!!
            AthLog.info(TAG, "stopRemoteAudioStream ($uid, $monitor) ; value = $value")
            value
        } else {
            Int.MIN_VALUE
        }
    }

    /**
     * 设置音频来源类型
     */
    fun setAudioSourceType(audioSourceType: Int) {
        // Unit result: with no engine the call is silently dropped and the caller gets no sign of
        // it.
        thunderEngine?.setAudioSourceType(audioSourceType)
    }

    /**
     * 获取音频文件播放器对象实例.
     */
    fun createAudioFilePlayer(): ThunderAudioFilePlayer? {
        // Unlike the Int calls, the absence of an engine is reported as null, so callers must
        // check the player before using it.
        if (thunderEngine != null) {
            AthLog.info(TAG, "createAudioFilePlayer")
            return thunderEngine?.createAudioFilePlayer()
        }
        return null
    }

    /**
     * 销毁音频文件播放器对象实例.
     */
    fun destroyAudioFilePlayer(audioFilePlayer: ThunderAudioFilePlayer) {
        if (thunderEngine != null) {
            AthLog.info(TAG, "destroyAudioFilePlayer")
            // The player is handed to the engine currently held; with no engine nothing is
            // destroyed and no log line is written.
            thunderEngine?.destroyAudioFilePlayer(audioFilePlayer)
        }
    }

    /**
     * 音频数据分析开关
     */
    fun enableAudioDataIndication2(enable: Boolean) {
        thunderEngine?.apply {
            AthLog.info(TAG, "enableAudioDataIndication( $enable)")
            enableAudioDataIndication(enable)
        }
    }

    /**
     * 启动视频模块
     */
    fun enableVideoEngine(): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.enableVideoEngine() ?: Int.MIN_VALUE
            AthLog.info(TAG, "enableVideoEngine value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 设置视频编码参数
     * @param videoConfig 配置
     *
     * @see [ThunderVideoEncoderConfiguration]
     */
    fun setVideoEncoderConfig(videoConfig: ThunderVideoEncoderConfiguration) {
        thunderEngine?.apply {
            AthLog.info(TAG, "setVideoEncoderConfig ($videoConfig)")
            setVideoEncoderConfig(videoConfig)
        }
    }

    /**
     * 设置本地视图
     * @param localThunderVideoCanvas ThunderVideoCanvas
     */
    fun setLocalVideoCanvas2(localThunderVideoCanvas: ThunderVideoCanvas): Int {
        thunderEngine?.apply {
            // apply is inline, so this return leaves setLocalVideoCanvas2 directly; the trailing
            // Int.MIN_VALUE is reached only when thunderEngine is null.
            val value = setLocalVideoCanvas(localThunderVideoCanvas)
            AthLog.info(TAG, "setLocalVideoCanvas($localThunderVideoCanvas) value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 设置拉流播放视图
     */
    fun setRemoteVideoCanvas(remoteView: ThunderVideoCanvas): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.setRemoteVideoCanvas(remoteView) ?: Int.MIN_VALUE
            AthLog.info(TAG, "setRemoteVideoCanvas ($remoteView) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 设置远端视频流的填充模式
     * @param uid 远端用户id
     * @param mode 填充模式
     */
    fun setRemoteCanvasScaleMode(uid: String, mode: Int): Int {
        thunderEngine?.apply {
            // Same receiver rule as in setRemotePlayType: inside apply the engine's
            // setRemoteCanvasScaleMode is found before this proxy method.
            val value = setRemoteCanvasScaleMode(uid, mode)
            AthLog.info(TAG, "setRemoteCanvasScaleMode ($uid, $mode) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 设置多个视图窗口位置参数
     * @param params ThunderMultiVideoViewParam
     */
    fun setMultiVideoViewLayout(params: ThunderMultiVideoViewParam) {
        thunderEngine?.apply {
            AthLog.info(TAG, "setMultiVideoViewLayout ($params)")
            setMultiVideoViewLayout(params)
        }
    }

    /**
     *  启动视频预览
     */
    fun startVideoPreview(): Int {
        thunderEngine?.apply {
            val value = startVideoPreview()
            // Only a zero result counts as started: a result of -1, for example, is returned to
            // the caller, but the dispatcher is not told that the preview started.
            if (value == 0) {
                eventListener.notifyPreviewStarted()
            }
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 停止视频预览
     */
    fun stopVideoPreview(): Int {
        // The stop notice goes out before the engine check and whatever the engine returns, so
        // listeners hear that preview stopped even when there is no engine and Int.MIN_VALUE comes
        // back.
        eventListener.notifyPreviewStopped()
        thunderEngine?.apply {
            val value = stopVideoPreview()
            AthLog.info(TAG, "stopVideoPreview value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     *  打开或关闭本地视频采集
     */
    fun enableLocalVideoCapture(enable: Boolean): Int {
        thunderEngine?.apply {
            // Unlike most calls here, the log line records the argument but not the engine result.
            val value = enableLocalVideoCapture(enable)
            AthLog.info(TAG, "enableLocalVideoCapture ($enable)")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     *  停止 / 继续 发送媒体流
     */
    fun stopLocalVideoStream(enabled: Boolean): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.stopLocalVideoStream(enabled) ?: Int.MIN_VALUE
            AthLog.info(TAG, "stopLocalVideoStream ($enabled) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     *  停止 / 继续 接收媒体流
     * @param uid 用户id
     * @param stop true:不接收，false：接收
     */
    fun stopRemoteVideoStream(uid: String, stop: Boolean): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.stopRemoteVideoStream(uid, stop) ?: Int.MIN_VALUE
            AthLog.info(TAG, "stopRemoteVideoStream ($uid, $stop) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 停止 / 继续 接收所有媒体流
     */
    fun stopAllRemoteVideoStreams2(stop: Boolean): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.stopAllRemoteVideoStreams(stop)!!
            AthLog.info(TAG, "stopAllRemoteVideoStreams($stop) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 添加订阅
     * @param roomId 频道号
     * @param uid 用户id
     */
    fun addSubscribe(roomId: String, uid: String): Int {
        if (thunderEngine != null) {
            // Subscriptions are keyed by room id and uid as given; the engine result is the only
            // trace, since this class keeps no list of subscriptions.
            val value = thunderEngine?.addSubscribe(roomId, uid)!!
            AthLog.info(TAG, "addSubscrible($roomId, $uid) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 删除订阅
     * @param roomId 频道号
     * @param uid 用户id
     */
    fun removeSubscribe2(roomId: String, uid: String): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.removeSubscribe(roomId, uid)!!
            AthLog.info(TAG, "removeSubscribe($roomId, $uid) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 本地视图是否镜像显示
     * @param mode 镜像模式
     */
    fun setLocalVideoMirrorMode(mode: Int): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.setLocalVideoMirrorMode(mode)!!
            AthLog.info(TAG, "setLocalVideoMirrorMode ($mode) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 切换摄像头
     * @param front 是否前置摄像头
     */
    fun switchFrontCamera2(front: Boolean): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.switchFrontCamera(front)!!
            AthLog.info(TAG, "switchFrontCamera($front) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 上层GPU纹理处理与场景特效
     */
    fun registerTextureObserver(observer: IGPUProcess?): Int {
        if (thunderEngine != null) {
            // A null observer is passed through unchanged, as the parameter type allows.
            val value = thunderEngine?.registerVideoCaptureTextureObserver(observer)!!
            AthLog.info(
                TAG,
                "registerVideoCaptureTextureObserver ($observer) ; value = $value"
            )
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 视频帧的包装
     */
    fun registerFrameObserver(observer: IVideoCaptureObserver?): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.registerVideoCaptureFrameObserver(observer)!!
            AthLog.info(
                TAG,
                "registerVideoCaptureFrameObserver ($observer) ; value = $value"
            )
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * 人脸识别相关
     */
    fun registerFaceDetection2(faceDetection: IFaceDetection?): Int {
        if (thunderEngine != null) {
            val value = thunderEngine?.registerFaceDetection(faceDetection)!!
            AthLog.info(TAG, "registerFaceDetection( $faceDetection) ; value = $value")
            return value
        }
        return Int.MIN_VALUE
    }

    /**
     * Holds the singleton; the constructor is private, so getInstance is the only way to obtain a
     * proxy.
     */
    companion object {
        /**
         * 全局单例
         */
        @Volatile
        private var instance: ThunderBlotProxy? = null

        private val TAG = "ThunderBlotProxy"
        fun getInstance(): ThunderBlotProxy? {
            // Double-checked locking: the unlocked check skips the lock once the proxy is built,
            // the second check inside the lock stops two racing threads from each creating a
            // proxy, and @Volatile makes the assignment visible to other threads.
            if (instance == null) {
                synchronized(ThunderBlotProxy::class.java) {
                    if (instance == null) {
                        instance =
                            ThunderBlotProxy()
                    }
                }
            }
            // Declared nullable, but the value returned here is never null, because the block
            // above assigns it and nothing sets instance back to null.
            return instance
        }
    }
}
