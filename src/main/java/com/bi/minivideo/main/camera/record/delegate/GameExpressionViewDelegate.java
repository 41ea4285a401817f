/*
 * Drives a scripted game effect on the camera recording screen. It loads the effect file into the
 * filter session, sends init and recover JSON to the script, and reacts to the script's callbacks
 * through one LuaGameEventListener. Select, cancel and change requests arrive as bus messages and
 * lead to addGameExpression or resetExpression. These update the shared IExpressionCore flags and
 * RecordModel fields such as currentGameID and music state, which later calls read. Notice views
 * change only inside Runnables posted to them, and scene music goes through a Handler. Beauty
 * effects are switched off while an effect carries its own face filters and turned back on when it
 * is reset; destroy() unsubscribes from the bus and releases the game and audio player.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.util.DensityUtil2;
import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.camera.filter.RecordFilterPresenter;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.message.ChangeExpressionMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionLoadMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionTypeMessage;
import com.duowan.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEventListener;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.event.ExpressionStateEvent;
import com.bi.minivideo.main.event.ExpressionTypeSelectedEvent;
import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalsaza.audio.AudioPlayEditor;
import com.zalsaza.gpuimagefilter.filter.RecordFilterSessionWrapper;
import com.zalsaza.gpuimagefilter.utils.QueryRequireSkillListener;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class GameExpressionViewDelegate  {
    private static final String TAG = "GameExpressionViewDelegate";
    private RecordModel recordModel;
    private RecordPresenter presenter;
    private RecordFilterSessionWrapper filterWrapper;
    private LuaCallBackManager luaCallBackManager;
    //播放道具的声音
    private AudioPlayEditor audioPlayer;
    /**
     * -1 means no clip is queued in audioPlayer; otherwise it holds the id returned by
     * addAudioFile, which is removed before each new clip and on stop or release.
     */
    private int playingAudioId = -1;

    /**
     * Directory of the loaded effect file, ending in a slash; every relative path the script sends
     * (music, video, notice images) is appended to it, e.g. filePath /x/fx/12/main gives
     * /x/fx/12/.
     */
    private String resourceDir = "";

    //通知道具
    private String noticeImgUrl = "";
    /**
     * Notice placement, as fractions of the screen; a negative location falls back to 0.5
     * (centred) in the layout methods, and a ratio of 0 or less means no explicit size.
     */
    private float noticeLocationX = 0.5f;
    private float noticeLocationY = 0.5f;
    private float noticeWidthRatio = 0;
    private float noticeHeightRatio = 0;
    private String noticeSvgaUrl = "";
    private float unusedParamN = 0;
    private float unusedParamO = 0;
    private float unusedParamP = 0;
    private float unusedParamQ = 0;

    /**
     * Built in initGameExpression and stored in gameDetailMap, keyed by break point, when the
     * script reports the game's end.
     */
    private LuaGameEvent.GameDetails gameDetails;
    //美颜
    private float savedBeautyIntensity = -1;
    private float savedThinFace = -1;
    private float savedBigEye = -1;

    private ComponentManager componentContainer;

    /**
     * Registers the script listener and subscribes to the bus at once; filterWrapper is fetched
     * from the presenter only here, and destroy() later sets it to null.
     */
    public GameExpressionViewDelegate(RecordModel recordModel, RecordPresenter presenter, LuaCallBackManager luaCallBackManager) {
        this.recordModel = recordModel;
        this.filterWrapper = presenter.getFilterSessionWrapper();
        this.presenter = presenter;
        this.luaCallBackManager = luaCallBackManager;
        this.luaCallBackManager.addListener(luaGameEventListener);
        EventBus2.SlyBus.subscribe(this);
    }

    public void setComponentContainer(ComponentManager componentContainer) {
        this.componentContainer = componentContainer;
    }

    @MessageBinding
    public void onSelectGameExpressionItem(ExpressionLoadMessage message){
        ExpressionExtInfo extInfo = message.expressionData;
        MLog.debug(TAG, "onSelectGameExpressionItem extInfo =" + extInfo);
        if (!extInfo.expressionInfo.operationType.equals("5")) { //如果不是道具特效，发送消息
            EventBus2.SlyBus.postMessage(new ExpressionStateEvent(true, extInfo));
        } else {
            addGameExpression(extInfo);
        }
    }

    @MessageBinding(scheduler = 2)
    public void onCancelGameExpression(ExpressionTypeMessage message){
        MLog.debug(TAG, "onCancelGameExpression");
        resetExpression(message.getExpressionType());
        ((RecordFilterPresenter)presenter.getCameraFilter()).applyCurrentEffect();
    }

    @MessageBinding(scheduler = 2)
    public void onChangeExpression(ChangeExpressionMessage message){
        MLog.debug(TAG, "onChangeExpression");
        resetExpression(GroupExpandJson.ExpressionType.EFFECT);
    }

    /**
     * If a game is active it is torn down and the flag cleared; otherwise the current expression
     * of this type is announced. Either way beauty is restored and the current expression of this
     * type set to null. Does nothing once destroy() has nulled filterWrapper.
     */
    private void resetExpression(GroupExpandJson.ExpressionType expressionType){

        if (filterWrapper == null) return;

        if (ServiceAxis.getService(IExpressionCore.class).isUsingGameExpression()) {
            clearGameExpression();
            ServiceAxis.getService(IExpressionCore.class).setIsUsingGameExpression(false);
        } else {
            notifyCurrentExpression(expressionType);
        }
        restoreBeautyState();
        ServiceAxis.getService(IExpressionCore.class).setCurrentExpression(null, expressionType);
    }

    private void clearGameExpression() {
        // Music is reset and recording stopped only while there are no break points and the music
        // did not come from the music store; with one or more recorded segments the music fields
        // are left as they are.
        if (ServiceAxis.getService(ISmallVideoCore.class).getRecordBreakPoints() <= 0) {
            if (!recordModel.isFromMusicStore) {
                resetMusic();
                presenter.stopRecord();
            }
        }
        // releaseGame sets currentGameID to -1 and posts the hide runnables; the lines below also
        // hide both notice views directly.
        releaseGame(recordModel.currentGameID);
        pauseMagicAudio();
        stopAudioPlayback();
        recordModel.mGameNoticeSVGA.stopAnimation();
        recordModel.mGameNoticeSVGA.clearAnimation();
        recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        recordModel.mGameNoticeSVGA.removeCallbacks(null);
        recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        recordModel.mGameNoticeImg.removeCallbacks(null);
    }

    /**
     * Posts the operation and effect type of the expression currently set for this type; nothing
     * is posted when none is set.
     */
    private void notifyCurrentExpression(GroupExpandJson.ExpressionType type) {
        if (ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(type) != null) {
            ExpressionInfo oldExpressionInfo = ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(type);
            EventBus2.SlyBus.postMessage(new ExpressionTypeSelectedEvent(oldExpressionInfo.operationType, oldExpressionInfo.getEffectType()));
        }
    }

    //添加道具
    public void addGameExpression(ExpressionExtInfo extInfo) {
        MLog.debug(TAG, "addGameExpression extInfo =" + extInfo);
        // A missing callback manager, filter wrapper or file path is only logged, and no state
        // changes.
        if (luaCallBackManager == null) {
            MLog.error(TAG, "addGameExpression mLuaCallback is null");
        } else if (filterWrapper == null) {
            MLog.error(TAG, "addGameExpression mRecordFilterSessionWrapper is null");
        } else if (TextUtils.isEmpty(extInfo.filePath)) {
            MLog.error(TAG, "addGameExpression filePath is null");
        } else {
            File file = new File(extInfo.filePath);
            // resourceDir must be set before applyBeautyOverride, which scans this directory for
            // filter files.
            resourceDir = file.getParent() + "/";
            applyBeautyOverride();
            String path = extInfo.filePath;
            //清理先前添加的道具
            if (ServiceAxis.getService(IExpressionCore.class).isUsingGameExpression()) {
                clearGameExpression();
            }
            if (StringUtils2.isEmpty(path)) {
                return;
            }

            // 更新选中道具
            notifyCurrentExpression(extInfo.expressionInfo.getEffectType());
            ServiceAxis.getService(IExpressionCore.class).setClickPosition(0, "");
            ServiceAxis.getService(IExpressionCore.class).setIsUsingGameExpression(true);
            ServiceAxis.getService(IExpressionCore.class).setCurrentExpression(extInfo.expressionInfo, extInfo.expressionInfo.getEffectType());
            recordModel.mExpressionPath = path;
            // Music-magic effects keep their id in a separate field from other effects.
            if (extInfo.expressionInfo.getEffectType() == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                recordModel.mMusicGroupExpressionId = extInfo.expressionInfo.mImgId;
            } else {
                recordModel.mExpressionId = extInfo.expressionInfo.mImgId;
            }
            recordModel.mExpressionType = extInfo.expressionInfo.operationType;
            recordModel.mResourceType = extInfo.expressionInfo.mResourceType;
            // An id is treated as valid only when positive: the skill query is skipped otherwise,
            // but setLuaCallback still receives the id.
            recordModel.currentGameID = filterWrapper.addGame(path);
            if (recordModel.currentGameID > 0) {
                filterWrapper.queryRequireSkill(recordModel.currentGameID, new QueryRequireSkillListener() {
                    @Override
                    public void requireSkillCallback(int skill) {
                        IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
                        // Bit 0 of skill decides face-sticker use, e.g. skill 3 sets it true and
                        // skill 2 sets it false.
                        if ((skill & 1) > 0) {
                            expressionCore.setIsUsingFaceSticker(true);
                        } else {
                            expressionCore.setIsUsingFaceSticker(false);
                        }
                    }
                });
            }
            filterWrapper.setLuaCallback(recordModel.currentGameID, luaCallBackManager);

            // Sent after the Lua callback is attached and currentGameID holds the new id, which
            // sendGameMessage uses.
            sendGameInit(extInfo);

        }
    }

    private void sendGameInit(ExpressionExtInfo extInfo) {
        initGameExpression(extInfo.expressionInfo.mImgId,
                extInfo.expressionInfo.operationType, extInfo.expressionInfo.mResourceType);
    }

    /**
     * Sends event 0 as JSON with the user id, material id, numeric resource type and the current
     * capture duration as offset, then starts a fresh gameDetails for the game the script will
     * report on.
     */
    private void initGameExpression(String materialId, String operationType, String resourceType) {
        LuaGameEvent.GameInitEvent event = new LuaGameEvent.GameInitEvent();
        event.event = 0;
        event.uid = LoginHelper.getUid();
        event.materialId = materialId;
        event.resourceType = StringUtils2.safeParseInt(resourceType);
        event.offset = recordModel.mCaptureDuration;
        sendGameMessage(recordModel.currentGameID, GsonUtil.toJson(event));

        gameDetails = new LuaGameEvent.GameDetails();
        gameDetails.mId = StringUtils2.safeParseInt(materialId);
        // mType is "expression" only for operationType "5", and empty otherwise.
        gameDetails.mType = "5".equals(operationType) ? "expression" : "";
        gameDetails.resourceType = StringUtils2.safeParseInt(resourceType);
    }

    public void pauseGameExpression() {
        setGameState(1);
    }

    public void stopGameExpression() {
        setGameState(4);
    }

    /**
     * Forwarded only while a filter wrapper exists and a game is loaded (id > 0);
     * pauseGameExpression passes 1 and stopGameExpression passes 4.
     */
    public void setGameState(int state) {
        if (filterWrapper != null && recordModel.currentGameID > 0) {
            filterWrapper.setGameState(recordModel.currentGameID, state);
        }
    }

    public void sendGameMessage(int gameID, String jsonData) {
        presenter.setGameWithJson(gameID, jsonData);
    }

    /**
     * Receives the script's callbacks; each override writes RecordModel, drives the presenter or
     * posts work to the notice views.
     */
    private LuaGameEventListener luaGameEventListener = new LuaGameEventListener() {

        @Override
        protected void onGameStart(LuaGameEvent.GameStartEvent gameStartEvent) {
            MLog.debug(TAG, " onGameStart event:" + gameStartEvent);
            if (gameDetails != null) {
                if (gameDetails.gameObject != null) {
                    gameDetails = new LuaGameEvent.GameDetails(gameDetails);
                }
            }
            recordModel.waitSignal++;
        }

        @Override
        protected void onSceneMusic(LuaGameEvent.GameSceneMusicEvent gameSceneMusicEvent) {
            MLog.debug(TAG, " onSceneMusic event:" + gameSceneMusicEvent);
            if (!BlankUtil.isBlank(gameSceneMusicEvent.music)) {
                // Run through the Handler, not inline in the callback; blank music names are
                // ignored.
                handler.post(() -> postSceneMusic(gameSceneMusicEvent));
            }
        }

        private void postSceneMusic(LuaGameEvent.GameSceneMusicEvent gameSceneMusicEvent) {
            handleSceneMusic(gameSceneMusicEvent);
        }

        @Override
        protected void onBackgroundMusic(LuaGameEvent.GameMusicEvent gameMusicEvent) {
            if (recordModel == null) {
                return;
            }
            if (recordModel.mHasGameExpression) {
                return;
            }
            if (!BlankUtil.isBlank(recordModel.mMusicPath)
                    && gameMusicEvent.forceReplace == 0) {
                return;
            }

            resetMusic();
            if (gameMusicEvent.play == 1) { //1:播放
                recordModel.mMusicPath = resourceDir + gameMusicEvent.music;
                recordModel.isFromMusicStore = false;
            } else {
                recordModel.mTempBackMusicPath = resourceDir + gameMusicEvent.music;
            }
            if (gameMusicEvent.example == 1) { //播放示例
                playExpressionAudio(resourceDir + gameMusicEvent.music);
            }
        }

        @Override
        protected void onGameData(LuaGameEvent.GameDataEvent gameDataEvent) {
            if (recordModel != null) {
                // sendRecoverEvent later sends whichever element peek() returns from this list.
                recordModel.mGameDataList.push(gameDataEvent.data);
            }
        }

        @Override
        protected void onGameVideo(LuaGameEvent.GameVideo gameVideo) {
            // Only play 1 with a non-empty path loads the video; preview restarts from 0, muted,
            // with setVolume given recordModel.mSpeed.
            if (!gameVideo.path.isEmpty() && gameVideo.play == 1) {
                presenter.setGameData(resourceDir + gameVideo.path);
                presenter.seekVideoTo(0);
                presenter.setVolume(recordModel.mSpeed);
                presenter.setMuted(true);
                presenter.onPreviewStarted();
            }
        }

        @Override
        protected void onGameNotice(LuaGameEvent.GameNoticeEvent gameNoticeEvent) {
            MLog.debug(TAG, " onGameNotice event:" + gameNoticeEvent);

            if (gameNoticeEvent.type == 0) {
                if (gameNoticeEvent.show == 0) {
                    recordModel.mGameNoticeImg.post(hideNoticeImgRunnable);
                } else if (gameNoticeEvent.show == 1) {
                    noticeImgUrl = gameNoticeEvent.imgUrl;
                    noticeLocationX = gameNoticeEvent.locationX;
                    noticeLocationY = gameNoticeEvent.locationY;
                    noticeWidthRatio = gameNoticeEvent.width;
                    noticeHeightRatio = gameNoticeEvent.height;
                    recordModel.mGameNoticeImg.post(showNoticeImgRunnable);
                }
            } else if (gameNoticeEvent.type == 1) {
                //svga
                if (gameNoticeEvent.show == 0) {
                    recordModel.mGameNoticeSVGA.post(hideNoticeSvgaRunnable);
                } else if (gameNoticeEvent.show == 1
                        && recordModel.mGameNoticeSVGA.getVisibility() != View.VISIBLE) {
                    noticeSvgaUrl = gameNoticeEvent.imgUrl;
                    noticeLocationX = gameNoticeEvent.locationX;
                    noticeLocationY = gameNoticeEvent.locationY;
                    noticeWidthRatio = gameNoticeEvent.width;
                    noticeHeightRatio = gameNoticeEvent.height;
                    recordModel.mGameNoticeSVGA.post(showNoticeSvgaRunnable);
                }
            }
        }

        @Override
        protected void onGameEnd(LuaGameEvent.GameEndEvent gameEndEvent) {
            MLog.debug(TAG, " onGameEnd event:" + gameEndEvent);
            LuaGameEvent.GameObject object = LuaGameEvent.GameObject.clone(gameEndEvent);
            if (gameDetails.gameObject == null || gameDetails.gameObject.ts != object.ts) {
                gameDetails.gameObject = object;
                synchronized (recordModel.gameDetailMap) {
                    recordModel.gameDetailMap.put(recordModel.mBreakPoints, gameDetails);
                }
                recordModel.waitSignal--;
                presenter.flushRecordModel();
            }
            MLog.debug(TAG, " onGameEnd mRecordModel.gameDetail:" + recordModel.gameDetailMap);
        }

        @Override
        protected void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent gameInitCallbackEvent) {
            if (!recordModel.mGameDataList.isEmpty()) {
                sendRecoverEvent();
            }
            if (recordModel.mHasGameExpression) {
                return;
            }
            if (recordModel == null) {
                return;
            }

            //道具音频占比
            if (gameInitCallbackEvent.audioMagicVolume >= 0) {
                recordModel.mTempAudioVolume = gameInitCallbackEvent.audioMagicVolume / 100.0f;
            }

            //音乐占比
            if (gameInitCallbackEvent.musicVolume >= 0) {
                recordModel.mTempMusicVolume = gameInitCallbackEvent.musicVolume / 100.0f;
            }

            //人声占比
            if (gameInitCallbackEvent.voiceVolume >= 0) {
                recordModel.mTempVoiceVolume = gameInitCallbackEvent.voiceVolume / 100.0f;
            }
            recordModel.tempSelectedTabInEP = gameInitCallbackEvent.selectedTabInEP;
        }

        @Override
        protected void onGameStatistic(LuaGameEvent.GameStatistic gameStatistic) {
            // Kept in a static field of the reporter, so it is shared by every delegate.
            RecordStatisticReporter.gameStatistic = gameStatistic;
        }
    };

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs this
     * delegate.
     */
    private Handler handler = new Handler();

    /**
     * The view is reset to wrap_content before loading, so the layout starts from default params.
     * A failed load is ignored, and the view stays as it was.
     */
    private Runnable showNoticeImgRunnable = new Runnable() {

        @Override
        public void run() {
            resetNoticeParams();

            ImageLoader2.preloadBitmap(recordModel.mGameNoticeImg.getContext(), resourceDir + noticeImgUrl,
                    new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            // The preload result is cast to Bitmap before layout.
                            return onBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                        }

                        public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            recordModel.mGameNoticeImg.setVisibility(View.VISIBLE);
                            //调整显示位置
                            MLog.info(TAG, "notice img width =" + resource.getWidth() + "; notice img height ="
                                    + resource.getHeight());
                            layoutNoticeImg(resource, resource.getWidth(), resource.getHeight());
                            return false;
                        }
                    });
        }
    };

    private Runnable hideNoticeImgRunnable = new Runnable() {

        @Override
        public void run() {
            recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        }
    };

    private Runnable showNoticeSvgaRunnable = new Runnable() {
        @Override
        public void run() {
            // Made visible before decoding starts; the stream is closed in both completion paths,
            // and a missing file is only logged.
            recordModel.mGameNoticeSVGA.setVisibility(View.VISIBLE);
            String filePath = resourceDir + noticeSvgaUrl;
            File file = new File(filePath);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                final FileInputStream stream = inputStream;
                SVGAParser parser = new SVGAParser(BasicConfig.getInstance().getAppContext());

                parser.decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        MLog.debug(TAG, "onComplete SVGA ,time = " + System.currentTimeMillis());
                        FileUtil.safeClose(stream);
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        recordModel.mGameNoticeSVGA.setImageDrawable(drawable);
                        // The view is sized and placed only after the animation has been decoded
                        // and started.
                        recordModel.mGameNoticeSVGA.startAnimation();
                        //调整显示位置
                        layoutNoticeSvga();
                    }

                    @Override
                    public void onError() {
                        FileUtil.safeClose(stream);
                    }
                }, false);
            } catch (FileNotFoundException e) {
                MLog.error(TAG, e);
            }
        }
    };

    private Runnable hideNoticeSvgaRunnable = new Runnable() {
        @Override
        public void run() {
            recordModel.mGameNoticeSVGA.stopAnimation();
            recordModel.mGameNoticeSVGA.clearAnimation();
            recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Size: a positive ratio scales the screen dimension; otherwise half the bitmap size goes
     * through dip2px. Position: the margins put the notice's centre at the fractional location,
     * e.g. screen width 1080 and ratio 0.3 give width 324, and locationX 0.25 gives a left margin
     * of 270 - 162 = 108. A negative coordinate skips the margins and resets both to 0.5.
     */
    private void layoutNoticeImg(Bitmap img, int imgWidth, int imgHeight) {


        int screenWidth = DensityUtil2.getScreenWidth(BasicConfig.getInstance().getAppContext());
        int screenHeight = DensityUtil2.getScreenHeight(BasicConfig.getInstance().getAppContext());
        int defaultWidth = noticeWidthRatio > 0 ? (int) (screenWidth * noticeWidthRatio)
                : (int) DensityUtil2.dip2px(imgWidth / 2.0f, BasicConfig.getInstance().getAppContext());
        int defaultHeight = noticeHeightRatio > 0 ? (int) (screenHeight * noticeHeightRatio)
                : (int) DensityUtil2.dip2px(imgHeight / 2.0f, BasicConfig.getInstance().getAppContext());

        RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) recordModel.mGameNoticeImg.getLayoutParams();

        // ViewGroup.MarginLayoutParams 无相对布局的属性
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(oldParams);
        //相对位置百分比 可能为负数
        if (noticeLocationX >= 0 && noticeLocationY >= 0) {
            params.setMargins((int) (screenWidth * noticeLocationX - defaultWidth * 0.5), (int) (screenHeight * noticeLocationY - defaultHeight * 0.5), 0, 0);
        } else {
            noticeLocationX = 0.5f;
            noticeLocationY = 0.5f;
        }
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(params);

        //自定义大小
        newParams.width = defaultWidth;
        newParams.height = defaultHeight;

        //居中显示
        if (noticeLocationX == 0.5f) {
            newParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (noticeLocationY == 0.5f) {
            newParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        recordModel.mGameNoticeImg.setLayoutParams(newParams);
        recordModel.mGameNoticeImg.setImageBitmap(img);
    }

    /**
     * Unlike the bitmap path, the default size is the view's current laid-out size, and the size
     * is overridden only when both ratios are positive; the margins use the same
     * centre-on-fraction formula.
     */
    private void layoutNoticeSvga() {

        int screenWidth = DensityUtil2.getScreenWidth(BasicConfig.getInstance().getAppContext());
        int screenHeight = DensityUtil2.getScreenHeight(BasicConfig.getInstance().getAppContext());

        //默认的大小
        int defaultWidth = recordModel.mGameNoticeSVGA.getWidth();
        int defaultHeight = recordModel.mGameNoticeSVGA.getHeight();
        if (noticeWidthRatio > 0) {
            defaultWidth = (int) (screenWidth * noticeWidthRatio);
        }
        if (noticeHeightRatio > 0) {
            defaultHeight = (int) (screenHeight * noticeHeightRatio);
        }
        RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) recordModel.mGameNoticeSVGA.getLayoutParams();

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(oldParams);
        //相对位置百分比 可能为负数
        if (noticeLocationX >= 0 && noticeLocationY >= 0) {
            params.setMargins((int) (screenWidth * noticeLocationX - defaultWidth * 0.5), (int) (screenHeight * noticeLocationY - defaultHeight * 0.5), 0, 0);
        } else {
            noticeLocationX = 0.5f;
            noticeLocationY = 0.5f;
        }
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(params);

        //自定义大小
        if (noticeWidthRatio > 0 && noticeHeightRatio > 0) {
            newParams.width = defaultWidth;
            newParams.height = defaultHeight;
        }

        //居中显示
        if (noticeLocationX == 0.5f) {
            newParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (noticeLocationY == 0.5f) {
            newParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        recordModel.mGameNoticeSVGA.setLayoutParams(newParams);
    }

    /**
     * Removes the game from the filter, sets currentGameID to -1, then posts both hide runnables
     * to the notice views.
     */
    private void releaseGame(int gameId) {
        if (filterWrapper != null) {
            filterWrapper.removeGame(gameId);
            recordModel.currentGameID = -1;
        }
        if (recordModel != null && recordModel.mGameNoticeImg != null) {
            recordModel.mGameNoticeImg.post(hideNoticeImgRunnable);
        }
        if (recordModel != null && recordModel.mGameNoticeSVGA != null) {
            recordModel.mGameNoticeSVGA.post(hideNoticeSvgaRunnable);
        }
    }

    /**
     * releaseGame needs filterWrapper, so it is nulled only afterwards, which also makes later
     * resetExpression and setGameState no-ops. The callback removal below cancels pending show and
     * hide runnables, including those releaseGame just posted.
     */
    public void destroy() {
        EventBus2.unSubscribe(this);
        if (filterWrapper != null) {
            releaseGame(recordModel.currentGameID);
            filterWrapper = null;
        }
        if (recordModel != null && recordModel.mGameNoticeImg != null) {
            recordModel.mGameNoticeImg.removeCallbacks(showNoticeImgRunnable);
            recordModel.mGameNoticeImg.removeCallbacks(hideNoticeImgRunnable);
        }
        if (recordModel != null && recordModel.mGameNoticeSVGA != null) {
            recordModel.mGameNoticeSVGA.removeCallbacks(showNoticeSvgaRunnable);
            recordModel.mGameNoticeSVGA.removeCallbacks(hideNoticeSvgaRunnable);
        }
        releaseAudioPlayer();
        presenter.resetGame();
    }


    /**
     * Stops only the local example audio and the preview; the game and magic audio keep their
     * state.
     */
    public void onPause() {
        stopAudioPlayback();
        presenter.onPreviewStopped();
    }

    //道具中含有瘦脸等滤镜时关闭美颜
    private void applyBeautyOverride() {
        if (presenter != null) {
            boolean isClosedFaceLiftingFilter = false;
            File filterDir = new File(resourceDir);
            String ofeffectPath = null;
            if (filterDir.exists()) {
                File[] filterFiles = filterDir.listFiles();
                for (File file : filterFiles) {
                    if (".ofeffect".equals(file.getName())) {
                        ofeffectPath = file.getAbsolutePath();
                        break;
                    }
                }
            }
            if (FileUtil.isFileExist(resourceDir + "/" + "funnyfacelifting.oflua")) {
                isClosedFaceLiftingFilter = true;
            }
            if (ofeffectPath != null && !isClosedFaceLiftingFilter) {
                String[] allfilter = new String[] {
                        "FaceLiftingFilter", "FaceLiftingOptFilter", "I18nFaceLiftingFilter",
                        "ComiclFaceLiftingFilter", "BasicThinFaceFilter",
                        "funnyfacelifting(lua)"
                };
                try {
                    File ofeffectFile = new File(ofeffectPath);
                    // The whole file is read into one buffer sized from its length and searched as
                    // UTF-8 text. Each name is matched with its surrounding quotes, so
                    // "FaceLiftingFilter" does not match inside "FaceLiftingOptFilter".
                    byte[] bytes = new byte[(int) ofeffectFile.length()];

                    FileInputStream fileInputStream = new FileInputStream(ofeffectFile);
                    fileInputStream.read(bytes);
                    fileInputStream.close();

                    String ofeffectContent = new String(bytes, "UTF-8");

                    for (String filterName : allfilter) {
                        if (ofeffectContent.contains("\"" + filterName + "\"")) {
                            isClosedFaceLiftingFilter = true;
                        }
                    }
                } catch (Exception e) {
                    // Any read failure is logged and leaves the beauty effects on.
                    KLog.error(TAG, "disableBeauty error, cause:%s, message:%s", e, e.getCause(), e.getMessage());
                }
            }
            if (isClosedFaceLiftingFilter) {
                savedBeautyIntensity = recordModel.mBeautyIntensity;
                savedThinFace = recordModel.mThinFace;
                savedBigEye = recordModel.mBigEye;
                presenter.setBeautyEffect(false);
                presenter.setThinFaceEffect(false);
                presenter.setBigEyeEffect(false);
            }
        }
    }

    /**
     * Each effect is turned on when either its saved value or its current model value is positive,
     * and the saved value goes back to -1 only if it was set; e.g. savedThinFace -1 with mThinFace
     * 0.4 still enables thin-face.
     */
    private void restoreBeautyState() {
        if (presenter != null && recordModel != null) {
            if (savedBeautyIntensity > 0 || recordModel.mBeautyIntensity > 0) {
                presenter.setBeautyEffect(true);
                if (savedBeautyIntensity > 0) {
                    savedBeautyIntensity = -1;
                }
            }
            if (savedThinFace > 0 || recordModel.mThinFace > 0) {
                presenter.setThinFaceEffect(true);
                if (savedThinFace > 0) {
                    savedThinFace = -1;
                }
            }
            if (savedBigEye > 0 || recordModel.mBigEye > 0) {
                presenter.setBigEyeEffect(true);
                if (savedBigEye > 0) {
                    savedBigEye = -1;
                }
            }
        }
    }

    /**
     * Clears every music and magic-audio field in the model. If the max capture time had been
     * shortened below the mode's value, it is restored and the progress bar reset.
     */
    private void resetMusic() {
        recordModel.mMusicName = null;
        recordModel.mMusicPath = null;
        recordModel.mMusicSinger = null;
        recordModel.mMusicId = 0;
        recordModel.mLocalMusic = 0;
        recordModel.mMusicStartTime = 0;
        recordModel.mTempBackMusicPath = null;
        recordModel.mMagicAudioPath = null;
        recordModel.mMagicAudioStartTime = 0;
        if (recordModel.mCaptureMaxTime < recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            if (getProgressBar()!=null){
                getProgressBar().resetProgress();
            }
        }
    }

    private void handleSceneMusic(LuaGameEvent.GameSceneMusicEvent gameSceneMusicEvent) {
        if (recordModel == null) {
            return;
        }

        // Only while capture state is 2 is the clip logged in mMagicAudioList, with the current
        // capture duration as its start.
        if (presenter.getCaptureState() == 2) {
            MagicAudio m = new MagicAudio();
            m.mMagicAudioPath = resourceDir + gameSceneMusicEvent.music;
            m.mStartTime = (int) recordModel.mCaptureDuration;
            recordModel.mMagicAudioList.add(m);
            recordModel.mMagicAudioPath = resourceDir + gameSceneMusicEvent.music;
            recordModel.mMagicAudioStartTime = (int) recordModel.mCaptureDuration;
        }

        // Played live only when no recording music is set and play is 1; any earlier magic clip is
        // paused first.
        if (BlankUtil.isBlank(recordModel.mMusicPath) && gameSceneMusicEvent.play == 1) {
            pauseMagicAudio();
            playMagicAudio(resourceDir + gameSceneMusicEvent.music);
        }
    }

    /**
     * Max record duration is set to 0 before the clip starts; the returned id is kept for
     * pauseMagicAudio.
     */
    private void playMagicAudio(String audioPath){
        presenter.setMaxRecordDuration(0);
        recordModel.mAudioPlayId = presenter.startRecordClip(audioPath, 0, -1, false, 0, true);
    }

    //播放道具中使用的音频
    public void playExpressionAudio(String audioPath) {
        // The player is created and initialised once. Each call replaces the previously added clip
        // instead of adding to it, and plays at recordModel.mSpeed.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayEditor();
            audioPlayer.init(BasicConfig.getInstance().getAppContext());
        }
        audioPlayer.setPlaySpeed(recordModel.mSpeed);
        if (playingAudioId >= 0) {
            audioPlayer.removeAudio(playingAudioId);
        }
        playingAudioId = audioPlayer.addAudioFile(audioPath, 0, -1, true, 0);

        audioPlayer.startPlay();
    }

    /**
     * Keeps the player for reuse, whereas releaseAudioPlayer also frees it and nulls the field so
     * the next playExpressionAudio builds a new one.
     */
    private void stopAudioPlayback() {
        if (audioPlayer != null) {
            if (playingAudioId >= 0) {
                audioPlayer.removeAudio(playingAudioId);
                playingAudioId = -1;
            }
            audioPlayer.stopPlay();
        }
    }

    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            if (playingAudioId >= 0) {
                audioPlayer.removeAudio(playingAudioId);
                playingAudioId = -1;
            }
            audioPlayer.stopPlay();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    //暂停魔法音频
    public void pauseMagicAudio() {
        // Pauses the magic clip only when one was started and no recording music is set; every
        // logged MagicAudio then gets the current capture duration through setDuration.
        MLog.info(TAG, "setPauseOrStopAudioPlayer pausePlay");
        if (recordModel.mAudioPlayId >= 0 && BlankUtil.isBlank(recordModel.mMusicPath)) {
            presenter.pauseAudioPlay(recordModel.mAudioPlayId);
        }
        for (MagicAudio m : recordModel.mMagicAudioList) {
            m.setDuration((int) recordModel.mCaptureDuration);
        }
    }

    //重置道具通知的参数
    private void resetNoticeParams() {
        // Called from showNoticeImgRunnable before each load, so rules and margins from an earlier
        // notice are dropped.
        MLog.info(TAG, "resetNoticeParams");
        recordModel.mGameNoticeImg.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    // 同步播放速度
    public void setAudioSpeed() {
        // Applies recordModel.mSpeed to the local player if it exists, and to the presenter.
        if (audioPlayer !=null) {
            audioPlayer.setPlaySpeed(recordModel.mSpeed);
        }
        presenter.setVolume(recordModel.mSpeed);
    }

    public void onReplay() {
        // Stops all audio and pauses the game, then restarts the preview muted at the captured
        // position; at duration 0 no seek is made.
        pauseMagicAudio();
        stopAudioPlayback();
        pauseGameExpression();
        presenter.onPreviewStopped();
        if (recordModel.mCaptureDuration > 0) {
            presenter.seekVideoTo((int) recordModel.mCaptureDuration);
        }
        presenter.setMuted(true);
        presenter.onPreviewStarted();
    }

    public void onAppBackground() {
        // Stops the game (state 4), the preview and the magic audio.
        stopGameExpression();
        presenter.onPreviewStopped();
        pauseMagicAudio();
    }

    public void onAppForeground() {
        // Same steps as onAppBackground: the game gets state 4, and the preview and magic audio
        // stop.
        stopGameExpression();
        presenter.onPreviewStopped();
        pauseMagicAudio();
    }


    public void onReset() {

    }

    public void recoverGame(){
        sendRecoverEvent();
    }

    public void onRestore() {
        // Re-adds the game stored in recordModel when its type is "5" and a path is stored,
        // following the same steps as addGameExpression but without clearing a previous game or
        // announcing a selection.
        if (luaCallBackManager == null) {
            MLog.error(TAG, "onRestore mLuaCallback is null");
        } else {
            if ("5".equals(recordModel.mExpressionType)) {
                if (StringUtils2.isEmpty(recordModel.mExpressionPath)) {
                    return;
                }
                File file = new File(recordModel.mExpressionPath);
                resourceDir = file.getParent() + "/";
                applyBeautyOverride();
                ServiceAxis.getService(IExpressionCore.class).setIsUsingGameExpression(true);
                recordModel.currentGameID = filterWrapper.addGame(recordModel.mExpressionPath);
                // 设置此特效需要的人脸检测能力
                if (recordModel.currentGameID > 0) {
                    filterWrapper.queryRequireSkill(recordModel.currentGameID, new QueryRequireSkillListener() {
                        @Override
                        public void requireSkillCallback(int skill) {
                            IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
                            if ((skill & 1) > 0) {
                                expressionCore.setIsUsingFaceSticker(true);
                            } else {
                                expressionCore.setIsUsingFaceSticker(false);
                            }
                        }
                    });
                }
                filterWrapper.setLuaCallback(recordModel.currentGameID, luaCallBackManager);
                // Uses the id, type and resource type stored in the model, so the script gets the
                // same init as before.
                initGameExpression(recordModel.mExpressionId, recordModel.mExpressionType, recordModel.mResourceType);
            }
        }
    }

    /**
     * Event 999 carries the saved game data when there is any; the preview is then stopped and
     * moved to the captured position.
     */
    private void sendRecoverEvent() {
        LuaGameEvent.RecoverGameEvent event = new LuaGameEvent.RecoverGameEvent();
        event.event = 999;
        if (!recordModel.mGameDataList.isEmpty()) {
            event.gameData = recordModel.mGameDataList.peek();
        }
        sendGameMessage(recordModel.currentGameID, GsonUtil.toJson(event));
        presenter.onPreviewStopped();
        presenter.seekVideoTo((int) recordModel.mCaptureDuration);
    }

    /**
     * setComponentContainer must have been called before, since resetMusic calls this and
     * componentContainer is read directly.
     */
    private RecordProgressBarComponent getProgressBar() {
        return (RecordProgressBarComponent) componentContainer.getComponent("RecordProgressBar");
    }
}
