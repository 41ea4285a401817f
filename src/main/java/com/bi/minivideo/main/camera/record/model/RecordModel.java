/*
 * Holds the mutable state of one recording session: timing and breakpoint stacks, chosen music,
 * voice-over and effects, beauty settings, view references and enable flags. Other code reads and
 * writes these public fields directly. The per-segment maps gameDetailMap and inspirationsMap are
 * keyed by segment number, starting at 1, and are read only up to mBreakPoints, so that count must
 * stay in step with them. resetData clears the per-clip state and reports the zeroed breakpoint
 * count to ISmallVideoCore.
 */
package com.bi.minivideo.main.camera.record.model;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.capturebutton.ClickModel;
import com.bi.minivideo.main.camera.record.clip.RecordAction;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

@DontProguardClass
public class RecordModel implements Serializable {

    // 优化后的默认美肌强度
    public static final float DEFAULT_BEAUTY_INTENSITY = 0.6f;
    // 优化后的默认美型大眼强度
    public static final float DEFAULT_BIG_EYE_INTENSITY = 0.3f;
    // 优化后的默认美型瘦脸强度
    public static final float DEFAULT_THIN_FACE_INTENSITY = 0.156f;

    // 优化之前的默认美肌强度
    public static final float DEFAULT_ORIGINAL_BEAUTY_INTENSITY = 0.6f;
    // 优化之前的默认美型大眼强度
    public static final float DEFAULT_ORIGINAL_BIG_EYE_INTENSITY = 0.3f;
    // 优化之前的默认美型瘦脸强度
    public static final float DEFAULT_ORIGINAL_THIN_FACE_INTENSITY = 0.156f;


    public long mCaptureDuration;//总时长
    /**
     * resetData leaves a single 0 on this stack as the starting offset, so it is never empty after
     * a reset.
     */
    public Stack<Integer> mBreakPointTimes = new Stack<>();//断点时间
    public long mLastTime;
    public long mAudioLastTime; // 背景音乐拍摄最后一段的时间

    public int mCaptureButtonStatus = -1;

    public ImageView mFinishBtn;//下一步按钮
    public ImageView mDeleteVideoBtn;//删除后退按钮
    public long mTempCaptureDuration;
    public String mSaveVideoFileName;
    public String mSaveVideoPath;
    public String mResourceType;
    public String mTopicNames;

    public ImageView mCloseRecordBtn;
    public VideoSurfaceView mPreviewGLSurfaceView;
    public boolean mEnableAudioRecord = true;
    public boolean mHasStopped = true;

    public ComponentManager recordComponentManager;

    //点击拍摄按钮模式
    public static final int STATUS_CLICK = 0x00;
    //长按拍摄按钮模式
    public static final int STATUS_LONG_PRESS_DOWN = 0x01;
    //松开右手抬起模式
    public static final int STATUS_LONG_PRESS_UP = 0x02;

    public int waitSignal;
    public long millSecond;
    public View mSurfaceBgView;
    // 打开相机成功
    public boolean openCameraSucceed = true;

    // 点击倒计时处理click和touch的互斥性，解决倒计时处于Record然后点击切模式的问题
    public int mCountDownProgress;

    public ViewGroup rootView;
    public int mCaptureReadyMode;  //拍摄就绪下的结构点击，录制，实时拍摄
    public int mCaptureMaxTimeMode = 15 * 1000;     // 15s，最长录制时长
    public int mCaptureMaxTime = 15 * 1000;     // 15s，最长录制时长
    public float mSpeed = 1.0f;//视频播放速度1，表示正常速度
    public int mBreakPoints;//断点数
    public long mCountDownTime = 60000L;//倒计时时间，不是直接倒计时，需要减法显示

    public Stack<Integer> mAudioBreakPointTimes = new Stack<>();//语音画外音断点数
    public ArrayList<MagicAudio> mMagicAudioList = new ArrayList<>();//语音断点list
    public String mMagicAudioPath; // 画外音路径
    public int mMagicAudioStartTime; // 画外音开始时间
    public boolean mHasGameExpression = false;  // 是否有魔法表情（贴图）
    public boolean mDeleteSelected;
    public int mAudioPlayId = -1;   // 预览时背景音乐播放id
    public int mLocalMusic;
    public boolean mIsFinish = false;//是否点击完成按钮
    public boolean mIsPreview = false;//是否点击预览按钮
    public String mBackMusicPath; //背景音乐
    public String mTempBackMusicPath; //记录之前选择的临时背景音乐
    public float mTempVoiceVolume = -1.0f; // 记录拍摄前的人声音量
    public float mTempMusicVolume = -1.0f; // 记录拍摄前的背景音乐音量
    public float mTempAudioVolume = -1.0f; // 记录拍摄前的画外音量
    public float mVoiceVolume = -1.0f; // 点击背景音乐后的人声音量
    public float mMusicVolume = -1.0f; // 点击背景音乐后的音乐音量
    public float mAudioVolume = -1.0f; // 点击背景音乐后的画外音量
    public int tempSelectedTabInEP = 0; // 记录当前在背景音乐界面选择的tab的位置
    public int selectedTabInEP = 0; // 当前在背景音乐界面选择的tab的位置
    public int mMusicDuration;
    public int musicInfoDuration;
    public int musicInfoStartTime;
    public int isFacing; // 0 为前置，1为后置
    public String mMusicSinger; // 点击背景音乐后的歌手
    public String mMusicName; // 点击背景音乐后的歌名
    public String mMusicBtnIconUrl; // 点击背景音乐界面后的图标
    public String mMusicPath; // 点击背景音乐后的音乐存放路径
    public Stack<String> mGameDataList = new Stack<>();
    public int currentGameID = -1; // 当前的道具id
    public String mMusicGroupExpressionId; // 音乐自带的道具groupid
    public String mExpressionId; // 魔法道具id
    public String mExpressionPath; // 魔法道具路径
    public String mExpressionType; // 魔法道具类型
    public boolean isFromMusicStore; // 是否从音乐库进入
    public int mMusicStartTime;
    public long mMusicId; // 音乐id
    public MusicBeatConfig mMusicBeatConfig; // 音乐踩点信息
    public String mBeatConfigPath; // 音乐踩点文件路径
    public long materialHashTag;
    public String musicHashTag;


    public boolean isFlashOn = false;//是否打开flash
    public boolean isShadow = false;//是否隐藏阴影
    public boolean isSpeedOn = false;//是否点击极慢、极快按钮
    public Bitmap mCurrentShadowBitmap;//保持当前的影子
    public Stack<String> mShadowPicturePaths = new Stack<>();//影子图片断点

    //右方区域
    public ImageView mGameNoticeImg;
    //左方区域
    public View mRecordMusicArea;
    public View mRecordSettingArea;
    public View mRecordSwitchCaptureArea;
    public View mRecordExpressionArea;
    //中间区域
    public View mRecordProgressbarArea;
    //底部区域
    public View mRecordCaptureArea;

    public MusicStoreInfoData musicInfo; // 音乐信息，用于拍摄数据上报

    /**
     * 美肌
     */
    public float mBeautyIntensity = DEFAULT_BEAUTY_INTENSITY;
    /**
     * 瘦脸
     */
    public float mThinFace = DEFAULT_THIN_FACE_INTENSITY;
    /**
     * 大眼
     */
    public float mBigEye = DEFAULT_BIG_EYE_INTENSITY;
    /**
     * 滤镜
     */
    public String mFilterPath;
    /**
     * Built from the application context at construction time, so each new RecordModel requires
     * BasicConfig to already hold that context.
     */
    public String mFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
    /**
     * 速度模式
     */
    public int mSpeedMode = 2;
    /**
     * 预览动画
     */
    public SVGAImageView mGameNoticeSVGA;
    public long mLastNoticeTime;


    /**
     * 游戏特效
     */
    public Map<Integer, String> expressionExtendinfo = new LinkedHashMap<>();
    public Map<String, String> ofDetailMap = new LinkedHashMap<>();
    @Deprecated
    public Map<Integer, LuaGameEvent.GameDetails> gameDetailMap = new LinkedHashMap<>();
    public Map<Integer, InspirationList> inspirationsMap = new LinkedHashMap<>();

    /**
     * Camera 是否准备就绪
     */
    public boolean cameraReady = false;

    /**
     * 录制按钮模式 {@link ClickModel}
     */
    public ClickModel mClickModel = ClickModel.LONGPRESS;

    /**
     * 当前录制总时间
     */
    public long mClipDuration = 0L;

    /**
     * 录制动作列表
     */
    public List<RecordAction> mClipActions = new ArrayList<>();

    /**
     * 录制断点列表
     */
    public Stack<Integer> mClipBreakPointTimes = new Stack<>();

    /**
     * Record按钮是否可用
     */
    public boolean captureBtnEnable = true;

    /**
     * Record 按钮不可用提示
     */
    public String captureBtnEnableHint = "";

    /**
     * 触屏拍摄是否可用，如果false则长按时，不销毁其它页面
     */
    public boolean touchEnable = true;


    /**
     * 表情页是否在请求变声数据
     */
    public boolean isExpressionProcessing = false;

    /**
     * Record 期间是否允许对焦动作
     */
    public boolean focusEnable = true;

    /**
     * 音乐按钮是否可用
     */
    public boolean musicBtnEnable = true;

    /**
     * 预览按钮是否可用
     */
    public boolean previewBtnEnable = true;

    /**
     * 录制最大时长按钮可见性
     */
    public boolean captureMaxTimeEnable = true;

    /**
     * 如果关闭美肌，录制结束之后是否恢复
     */
    public boolean shouldRecoverBeauty = false;


    /**
     * 按断点顺序返回第一个有效的游戏资源类型
     *
     * @return resource type, 无则返回 0
     */
    public int getResourceType() {
        // Scans segments 1 to mBreakPoints inclusive and returns the first resourceType above 0.
        // For example, if segment 1 has 0 and segment 2 has 3, the result is 3. Keys above
        // mBreakPoints are never examined.
        if (gameDetailMap.size() <= 0) {
            return 0;
        }
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(i);
            if (gameDetails != null && gameDetails.resourceType > 0) {
                return gameDetails.resourceType;
            }
        }
        return 0;
    }

    /**
     * Uses the same first-qualifying-segment rule as getResourceType, so the type, id and resource
     * type all describe one segment.
     */
    public String getMaterialType() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(i);
            if (gameDetails != null && gameDetails.resourceType > 0) {
                return String.valueOf(gameDetails.mType);
            }
        }
        return "";
    }

    /**
     * Returns the mId of that same first segment with a positive resourceType as text, or "" when
     * no segment qualifies.
     */
    public String getMaterialId() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(i);
            if (gameDetails != null && gameDetails.resourceType > 0) {
                return String.valueOf(gameDetails.mId);
            }

        }
        return "";
    }

    /**
     * @return 获取所有的游戏特效数据（Json化）
     */
    public String getGameDetails() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }

        // 保证有序
        List<Object> gameObjectList = new ArrayList<>();
        // Unlike the getters above, this keeps every non-null entry whatever its resourceType.
        // When the map has entries but none in 1 to mBreakPoints, the result is "[]" rather than
        // "".
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(i);
            if (gameDetails != null) {
                gameObjectList.add(gameDetails.gameObject);
            }
        }
        return GsonUtil.toJson(gameObjectList);
    }

    public String getInspirations() {
        if (inspirationsMap.size() <= 0) {
            return "";
        }
        InspirationList inspirationList = new InspirationList();
        for (int i = 1; i <= mBreakPoints; i++) {
            // Merges the inspirations of every segment. The sort below then orders them by start
            // time, not by segment.
            inspirationList.appendAll(inspirationsMap.get(i));
        }

        // Gives "" when no segment contributed anything, matching the empty-map case above.
        if (inspirationList.isEmpty()) {
            return "";
        }
        inspirationList.sortByStartPts();
        return GsonUtil.toJson(inspirationList.inspirations);
    }

    /**
     * 拍摄记录重置
     */
    public void resetData() {
        // gameDetailMap, inspirationsMap, expressionExtendinfo and ofDetailMap are not cleared
        // here. With mBreakPoints at 0, getResourceType still returns 0, but getGameDetails
        // returns "[]" while gameDetailMap has entries.
        mMagicAudioList.clear();
        mGameDataList.clear();
        mClipActions.clear();
        mClipBreakPointTimes.clear();
        mCountDownProgress = 0;
        mTempCaptureDuration = 0l;
        mBreakPoints = 0;
        mBreakPointTimes.clear();
        // Seeds the zero offset that the first recorded segment starts from.
        mBreakPointTimes.push(0);
        mDeleteSelected = false;
        mCaptureDuration = 0l;
        mLastNoticeTime = 0l;
        mLastTime = 0l;
        mAudioLastTime = 0l;
        mAudioBreakPointTimes.clear();
        mCurrentShadowBitmap = null;
        mShadowPicturePaths.clear();
        // The core service is looked up on each reset and told that the breakpoint count is now 0.
        ISmallVideoCore smallVideoCore = tv.athena.core.axis.ServiceAxis.getService(ISmallVideoCore.class);
        smallVideoCore.updateRecordBreakPoints(mBreakPoints);
    }
}
