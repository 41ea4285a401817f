/*
 * Wraps a pooled YYPlayerProtocol player. initPlayer borrows a player from PlayerPool and
 * registers this object as its message listener; play and pause drive it, and release returns it
 * to the pool. Player messages arrive in handleMsg, which switches on the event type and forwards
 * each listed type to one PlayerCallback, sometimes after updating local state. The needsRetry
 * flag is set on errors, on stops and by setCurrentUrl, and cleared on play-start and pause
 * messages. It decides whether replaying the current url restarts the stream through playUrl or
 * only resumes it. initPlayer must run before play, isPlaying or the view attach and detach
 * methods, because these use the player without a null check.
 */
package com.dralavo.yyvodplayer.performer;

import tv.athena.klog.api.KLog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dralavo.yyvodplayer.PlayerCallback;
import com.dralavo.yyvodplayer.config.IPlayerExtConfig;
import com.dralavo.yyvodplayer.manager.PlayerPool;
import com.dralavo.yyvodplayer.manager.VideoPrepareManager;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.UrlOption;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import org.jetbrains.annotations.NotNull;

/**
 * 播放器的封装，负责播放、暂停、绑定view和释放
 */
public class PlayerPerformer implements OnMessageListenerWrapper {
    /**
     * The single listener for dispatched events. It is set through setCallback or bindVideoView
     * and cleared by release; a CompositePlayerCallback can be set here to reach several
     * listeners.
     */
    private PlayerCallback callback;
    /**
     * The starting value of urlOption. reload also restores it when urlOption has become null.
     */
    private final UrlOption defaultOption = new UrlOption(UrlOption.UrlProto.URL_PROTO_HTTP);
    /**
     * Replaced by the constructor's extConfig only when that argument is non-null. initPlayer
     * reads the display mode and cache time from it.
     */
    private IPlayerExtConfig extConfig = defaultExtConfig();
    private YYPlayerProtocol.PlayerConfig playerConfig;

    private YYPlayerProtocol player;

    protected Context context;
    protected String currentUrl;

    /**
     * 播放器适配的缓存类型
     */
    protected int typeHttp = 1;
    protected int typeQuic = 2;
    protected int typeLocal = 4;
    protected int typeBit8 = 8;
    protected int typeBit16 = 16;
    protected int typeNone = -1;

    /**
     * 默认走http协议
     */
    protected int defaultType = typeHttp;

    /**
     * Overwritten by each play call that passes the empty-url check, so playUrl and the click
     * handlers reuse the option from the last such call.
     */
    protected UrlOption urlOption = defaultOption;

    /**
     * 出错或停止后，再次播放同一地址时需要重新调用 playUrl
     */
    private boolean needsRetry;

    /**
     * Borrows a player for this context and config, routes its messages to handleMsg and applies
     * the display mode and cache time from extConfig. It then clears released, so that release
     * will act.
     */
    public void initPlayer() {
        player = PlayerPool.getInstance().getPlayer(context, playerConfig);
        player.setOnMessageWrapperListener(this);
        player.setDisplayMode(extConfig.getDisplayMode());
        player.setCacheTime(extConfig.getCacheTime());
        released = false;
    }

    /**
     * 默认配置
     *
     * @return 默认配置
     */
    @NotNull
    private IPlayerExtConfig defaultExtConfig() {
        // The fallback when no extConfig is given: cache time 500, display mode 2 and full-view
        // mode off. initPlayer passes these numbers to the player as they are.
        return new IPlayerExtConfig() {
            @Override
            public int getCacheTime() {
                return 500;
            }

            @Override
            public int getDisplayMode() {
                return 2;
            }

            @Override
            public boolean getFullViewMode() {
                return false;
            }
        };
    }

    /**
     * Does not acquire a player; initPlayer has to be called separately.
     */
    public PlayerPerformer(Context context, YYPlayerProtocol.PlayerConfig playerConfig, IPlayerExtConfig extConfig) {
        this.context = context;
        this.playerConfig = playerConfig;
        if (extConfig != null) {
            this.extConfig = extConfig;
        }
    }

    @Override
    public void handleMsg(MsgParamsEventArgs eventArgs) {
        if (eventArgs == null) {
            return;
        }
        // Any type without a case is dropped. Types 5 and 25 both go to dispatchPlayEnd, but type
        // 5 reads the new position from param3 and type 25 reads it from param2.
        switch (eventArgs.type) {
            case 1: // 开始播放
                dispatchPlayStart();
                break;
            case 2: // 停止播放
                dispatchStop();
                break;
            case 3: // 播放时间变化
                dispatchProgress((int) eventArgs.param1, (int) eventArgs.param2);
                break;
            case 4: // 暂停
                dispatchPause();
                break;
            case 5:
                dispatchPlayEnd(eventArgs.param1, eventArgs.param3);
                break;
            case 7: // 播放出错
                handleError((int) eventArgs.param1);
                break;
            case 9: // 恢复播放
                dispatchVideoResume();
                break;
            case 11: // 视频时长
                dispatchDuration(eventArgs);
                break;
            case 15: // 首帧展示
                dispatchFirstFrame();
                break;
            case 19:
                if (callback != null) {
                    callback.onReachPrepareInternal();
                }
                break;
            case 20:
                if (callback != null) {
                    // paramObj must be a String or null, or this cast throws ClassCastException.
                    callback.onMetaInfoShow((String) eventArgs.paramObj);
                }
                break;
            case 21: // 缓冲结束
                dispatchBufferEnd(eventArgs.param1);
                break;
            case 24: // 视频分辨率
                dispatchVideoSize(eventArgs);
                break;
            case 25:
                dispatchPlayEnd(eventArgs.param1, eventArgs.param2);
                break;
            default:
                break;
        }
    }

    private void dispatchVideoSize(MsgParamsEventArgs msgParamsEventArgs) {
        if (msgParamsEventArgs != null && callback != null) {
            // param1 and param2 are forwarded as width and height.
            callback.onVideoWidthHeight(msgParamsEventArgs.param1, msgParamsEventArgs.param2);
        }
    }

    private void dispatchDuration(MsgParamsEventArgs msgParamsEventArgs) {
        if (callback != null) {
            // Reports param1 as the duration, or 0 when the event is null.
            callback.onDuration(msgParamsEventArgs != null ? msgParamsEventArgs.param1 : 0);
        }
    }

    private void dispatchVideoResume() {
        if (callback != null) {
            callback.onVideoResume();
        }
    }

    private void handleError(int code) {
        KLog.info("YYPlayerPerformer", "handleOnError  mPlayerId=" + getPlayerUid());
        // Setting needsRetry makes the next play of the same url restart through playUrl instead
        // of only resuming. The cache is removed before the callback sees the error.
        needsRetry = true;
        // 错误码 6 时移除当前播放地址的缓存
        if (code == 6 && player != null) {
            VideoPrepareManager.getInstance().removeCache(player.getPlayingUrl());
        }
        if (callback != null) {
            callback.onError(code);
        }
    }

    private void dispatchFirstFrame() {
        KLog.info("YYPlayerPerformer", "handleBuffering handleFirstFrameShow  getPlayerUID()=" + getPlayerUid());
        if (callback != null) {
            callback.onFirstFrameShow(-1, player != null ? player.getLength() : 0);
        }
    }

    public boolean isPlaying() {
        // Requires initPlayer to have run, because player is used without a null check.
        return player.isPlaying();
    }

    private long getPlayerUid() {
        return player != null ? player.getPlayerUID() : 0;
    }

    /**
     * 缓冲进度的回调
     */
    private void dispatchBuffering(long progress, String currentUrl) {
        // Every report reaches handleBuffering first. Progress 0 also fires onVideoLoadStart and
        // onBufferStart. Progress above 99 fires onVideoLoadFinished only when the reported url
        // equals this.currentUrl, so 100 for some other url reaches only handleBuffering.
        if (callback != null) {
            callback.handleBuffering(progress, currentUrl);
            if (progress == 0) {
                KLog.info("YYPlayerPerformer", "handleBuffering onVideoLoadStart");
                callback.onVideoLoadStart();
                callback.onBufferStart();
            }
            if (progress > 99 && currentUrl != null && currentUrl.equals(this.currentUrl)) {
                KLog.info("YYPlayerPerformer", "handleBuffering onVideoLoadFinished");
                callback.onVideoLoadFinished();
            }
        }
    }

    /**
     * Reset when play() switches to a new url; otherwise only dispatchProgress changes it.
     */
    private int maxProgress;

    private void dispatchBufferEnd(long curPos) {
        // Only positions above 99 produce onBufferEnd: 100 fires it, and 50 is ignored.
        if (curPos > 99) {
            if (callback != null) {
                callback.onBufferEnd();
            }
        }
    }

    /**
     * 开始播放
     */
    private void dispatchPlayStart() {
        // A confirmed start clears needsRetry, so later plays of the same url resume instead of
        // restarting.
        needsRetry = false;
        if (callback != null) {
            callback.onVideoPlayStart();
        }
    }

    /**
     * 暂停播放
     */
    private void dispatchPause() {
        // Pausing also clears needsRetry, so play on the same url then calls player.play() to
        // resume.
        needsRetry = false;
        if (callback != null) {
            callback.onVideoPause();
        }
    }

    /**
     * 停止的回调
     */
    private void dispatchStop() {
        // The message is ignored before initPlayer. Otherwise needsRetry is set, so the stopped
        // url is restarted with playUrl on the next play.
        if (player == null) {
            return;
        }
        needsRetry = true;
        if (callback != null) {
            callback.onVideoStop();
        }
        if (player == null) {
            KLog.info("YYPlayerPerformer", "handlePlayStop mPlayer is null ");
        }
    }

    /**
     * seek到最后end回调
     */
    private void dispatchPlayEnd(long oldPosition, long newPosition) {
        boolean isEndReached = isEndReached(oldPosition, newPosition);
        // onRepeatlyPlayVideo fires, with -1 as the duration, only when isEndReached finds the two
        // positions close enough; wider gaps are dropped.
        if (isEndReached) {
            KLog.info("YYPlayerPerformer", "handlePlayEnd really end");
            if (callback != null) {
                callback.onRepeatlyPlayVideo(-1, oldPosition, newPosition);
            }
        }
    }

    /**
     * 判断是否接近末尾的：两个位置之差小于按 curPos_uint2 分段的阈值
     */
    private boolean isEndReached(long oldPos, long curPos_uint2) {
        long threshold;
        // The threshold is 500 up to a new position of 10000, 5000 up to 60000, and 10000 above
        // that. For example, 26000 then 30000 gives a gap of 4000 < 5000, so the result is true.
        // 100000 then 120000 gives 20000 ≥ 10000, so the result is false. A negative gap always
        // counts as reached.
        if (curPos_uint2 <= 60 * 1000) {//这里处理小于60秒的视频
            threshold = curPos_uint2 > 10 * 1000 ? 5 * 1000 : 500;
        } else {
            threshold = 10 * 1000;
        }
        return curPos_uint2 - oldPos < threshold;
    }

    /**
     * 返回当前进度
     */
    private void dispatchProgress(int position, int progress) {
        // Progress messages that arrive before initPlayer are logged and dropped.
        if (player == null) {
            KLog.info("YYPlayerPerformer", "handlePlayTimeChange mPlayer is null ");
            return;
        }

        int duration = (int) player.getLength();
        // maxProgress keeps the highest progress seen for this url, and it is capped at the
        // duration only when the current progress exceeds it. For example, with a duration of
        // 10000: progress 3000 gives 3000, then 2000 keeps 3000, then 12000 gives 10000.
        maxProgress = maxProgress < progress ? progress : maxProgress;
        if (progress > duration) {
            maxProgress = duration;
        }

        if (callback != null) {
            callback.onProgressUpdate(duration, position, maxProgress);
        }
    }

    /**
     * 播放指定的地址，地址为空时停止播放
     */
    public void play(String url, UrlOption urlOption) {
        // A null or empty url stops playback and returns before currentUrl and urlOption are
        // updated, so both keep their old values.
        if (TextUtils.isEmpty(url)) {
            player.isPlaying();
            player.stopPlay();
            return;
        } else if (url.equals(currentUrl)) {
            // 失败的话，对同一个视频重试。
            if (needsRetry) {
                // The same url with needsRetry set reloads the stream and fires onErrorRetry.
                // needsRetry stays set until a play-start or pause message clears it.
                player.playUrl(url, urlOption);
                pausedByUser = false;
                if (callback != null) {
                    callback.onErrorRetry(url);
                }
            } else {
                // Without a pending retry the player only resumes, and only if it is not already
                // playing, so repeated calls do not restart the stream.
                if (!player.isPlaying()) {
                    player.play();
                }
            }
        } else {
            // For a new url, rendering is cleared and the old stream is stopped before the new one
            // loads. maxProgress is reset, so the previous video's peak does not carry over, and
            // VideoPrepareManager is told the new url.
            player.clearRender();
            player.stopPlay();
            maxProgress = 0;
            player.playUrl(url, urlOption);
            VideoPrepareManager.getInstance().setCurrentUrl(url);
        }
        // These are stored after the branch, so the same-url check above compared against the
        // previous url.
        this.urlOption = urlOption;
        this.currentUrl = url;
    }

    public void playUrl(final String url) {
        // Uses the option from the last non-empty play call, or the HTTP default before any.
        play(url, urlOption);
    }

    private boolean pausedByUser;

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pausePlay();
            // Set only when a playing player was actually paused; a retry in play clears it.
            pausedByUser = true;
        }
    }

    /**
     * 回调的设置
     */
    /** The view shows this player's state: it becomes the callback. */
    public void bindVideoView(PlayerCallback view) {
        setCallback(view);
    }

    public void setCallback(PlayerCallback callback) {
        // A non-null callback replaced by a different one, null included, gets onVideoStop first.
        // Setting the same callback again sends nothing.
        if (this.callback != null) {
            if (callback != this.callback) {
                this.callback.onVideoStop();
            }
        }
        this.callback = callback;
    }

    /**
     * 将播放器的view添加到parent中
     */
    public void attachPlayerView(ViewGroup parent, ViewGroup.LayoutParams childParam) {
        // Does nothing unless the player's view is an Android View. If parent already holds the
        // view, nothing changes. Otherwise the view is first removed from any previous ViewGroup,
        // because addView rejects a child that already has a parent.
        if (player.getPlayerView() != null && player.getPlayerView() instanceof View) {
            final View playerView = (View) player.getPlayerView();
            if (parent.indexOfChild(playerView) < 0) {
                // 如果playerView已经添加到parentView中就不再添加
                ViewParent oldParent = playerView.getParent();
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(playerView);
                }
                parent.addView(playerView, childParam);
            }
        }
    }

    public void detachPlayerView() {
        // Removes the player view from the ViewGroup that holds it; a view with no parent is left
        // alone.
        if (player.getPlayerView() != null && player.getPlayerView() instanceof View) {
            final View playerView = (View) player.getPlayerView();
            final ViewParent parent = playerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(playerView);
            }
        }
    }

    /**
     * 这里目前只返回当前的地址
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 是否已释放播放器
     */
    private boolean released = true;

    public void release() {
        // released starts true and turns false only in initPlayer, so a release before initPlayer
        // or a second release does nothing. The view is detached and the listener and callback
        // unhooked before the player goes back to the pool, so that player sends no more events
        // here. The callback gets no onVideoStop, because it is nulled directly rather than
        // through setCallback.
        if (!released && player != null) {
            detachPlayerView();
            player.setOnMessageWrapperListener(null);
            callback = null;
            // 把播放器还回播放器池
            PlayerPool.getInstance().returnPlayer(player);
            released = true;
        }
    }

    /**
     * 设置当前地址，下次播放该地址时会重新调用 playUrl
     */
    public void setCurrentUrl(final String currentUrl) {
        // Forces the next play of this url through playUrl, even if the player is already playing
        // it.
        needsRetry = true;
        this.currentUrl = currentUrl;
    }

    /**
     * 播放器重新reload，通过这个方法来
     */
    public void reload() {
        // Does nothing without a player or a current url. Because currentUrl is unchanged, play
        // takes its same-url branch: it restarts if needsRetry is set and resumes otherwise.
        if (player != null && !TextUtils.isEmpty(currentUrl)) {
            if (urlOption == null) {
                this.urlOption = defaultOption;
            }
            play(currentUrl, urlOption);
        }
    }
}
