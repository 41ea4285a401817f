/*
 * Holds the mutable state of one recording session: view references, capture limits, speed, music
 * and audio settings, volumes, effect and filter choices, and per-segment bookkeeping. The getters
 * treat mBreakPoints as a segment count and look up keys 1..mBreakPoints in gameDetailMap and
 * inspirationsMap. They produce summary values or JSON strings from those entries. resetData
 * clears the per-recording collections and counters so a new take starts from zero segments.
 */
package com.duowan.minivideo.main.camera.record.model;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.capturebutton.ClickModel;
import com.duowan.minivideo.main.camera.record.clip.ClipAction;
import com.duowan.minivideo.main.camera.record.component.ComponentManager;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.shenqu.ShenquManager;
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
    /**录制模式 点击*/
    public static final int STATUS_CLICK = 0;
    /**录制模式 长按开始*/
    public static final int STATUS_LONG_PRESS_DOWN = 1;
    /**录制模式 长按结束*/
    public static final int STATUS_LONG_PRESS_UP = 2;

    public ViewGroup rootView;

    public SVGAImageView mGameNoticeSVGA;
    public ImageView mGameNoticeImg; //游戏透出的礼物信息
    public ImageView mCloseRecordBtn; // 返回按钮
    public VideoSurfaceView mPreviewGLSurfaceView; //画面
    public ImageView mDeleteVideoBtn; // 删除按钮
    public View mFinishBtn; // 完成按钮
    public View mRecordMusicArea; // 音乐区域
    public View mRecordProgressbarArea; // 拍摄框以及进度条区域
    public View mRecordSwitchCaptureArea; // 左边切换拍摄模式
    public View mRecordCaptureArea; // 中间拍摄按钮
    public View mRecordSettingArea; // 右边的功能面板
    public View mRecordExpressionArea; // 游戏和特效面板
    public View mSurfaceBgView; // 底部填充

    public Bitmap mCurrentShadowBitmap; // 当前影子照片
    public int mCaptureMaxTimeMode = 15000;
    public int mCaptureMaxTime = 15000; //录制最大时长
    public float mSpeed = 1.0F; //默认速度为1倍速
    public Stack<Integer> mBreakPointTimes = new Stack<>(); //断点时间
    /**
     * resetData clears this stack without pushing a base entry, unlike mBreakPointTimes, so it is
     * empty after a reset.
     */
    public Stack<Integer> mAudioBreakPointTimes = new Stack<>(); //音频断点时间
    public ArrayList<MagicAudio> mMagicAudioList = new ArrayList<>();
    public long millSecond; // 表示压制成功的时间戳
    public String mSaveVideoPath; // 本地保存视频的路径
    public String mBackMusicPath; // 音频路径
    public String mSaveVideoFileName;
    public int mMagicAudioStartTime; // 魔法音频的开始时间
    public int mLocalMusic; // 本地音乐=1
    public boolean isFromMusicStore; // 是否来自于音乐商城
    public int mMusicDuration; // 音专播放时长
    public long mMusicId; //音乐id
    public int mMusicStartTime; // 音乐开始时间
    public int musicInfoStartTime;
    public int musicInfoDuration;
    public String mMagicAudioPath;
    public int mAudioPlayId = -1;
    public boolean mHasGameExpression = false; //是否有游戏表情输出
    public float mTempVoiceVolume = -1; // 表情特效声音暂时值
    public float mTempMusicVolume = -1; // 游戏背景音音量暂时值
    public float mTempAudioVolume = -1; // 独立特效声音暂时值
    public float mVoiceVolume = -1; //表情特效的声音
    public float mMusicVolume = -1; //游戏背景音音量
    public float mAudioVolume = -1; //独立特效音频音量
    public int tempSelectedTabInEP = 0; // 标记游戏还是特效面板
    public int selectedTabInEP = 0;
    public Stack<String> mGameDataList = new Stack<>();
    public int currentGameID = -1;
    public String mBeatConfigPath;
    public MusicBeatConfig mMusicBeatConfig;
    public String mResourceType;
    public boolean mEnableAudioRecord = true;
    public String mExpressionPath; //特效路径
    public String mExpressionId; //特效Id
    public String mTopicNames; //话题名字
    public String mExpressionType; //表情类型：0:icon 1:静态图 2:动态图 3:cpp特效
    public int mCountDownProgress;
    public String mFilterPath;
    public boolean openCameraSucceed = true; //是否打开相机成功
    public boolean mDeleteSelected; //是否选中删除按钮
    public boolean mHasStopped = true; // true 表示当前没有在录制; false 表示当前正在录制
    public boolean isFlashOn = false; //是否开灯
    public boolean isShadow = false; //是否开启了添加影子模式
    public boolean mIsFinish = false;
    public boolean mIsPreview = false; //是否点击了预览
    public boolean isSpeedOn = false; //是否调用了setPlaySpeed
    public boolean isFastOpen; //是否快速开启闪光灯
    public int isFacing;
    public Stack<String> mShadowPicturePaths = new Stack<>(); // 影子照片路径
    public ComponentManager recordComponentManager;  //Luaui的射映射表
    public long mCountDownTime = 60000L; //录制前计时时长
    public long mCaptureDuration; //录制时长 主要是在显示的；也是 StatisticInfo 统计的
    public long mTempCaptureDuration; //视频拍摄的时间（包括录制前的cpu检测时间） 点击停止之后，如果有回删，则在这个基础上添加时间 未压制 主要是在压制视频的时候用来判断时长，然后再加上音乐时长
    public long mLastNoticeTime; //上次显示游戏提醒的时间
    public long mLastTime; //记录上一次抬起的时间点
    public long mAudioLastTime; //音频上次抬起时间点
    public float mBeautyIntensity = 0.5F; //美颜对应的参数
    public float mThinFace = 0.4F; //美型对应的参数
    public int waitSignal; //声音信号
    public int mBreakPoints; //视频断点数   这里需要在压制视频的时候用来判断是否有视频
    //大于0，表示有视频  STATUS_LONG_PRESS_DOWN 模式下录制视频操作使用
    //等于0，表示当前没有视频 STATUS_LONG_PRESS_DOWN 模式下录制视频操作使用
    public String mFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front); //滤镜名字
    public int mSpeedMode = 2; //默认为正常速度
    public String mMusicName; //音乐名字
    public String mMusicSinger; //音乐歌手
    public String mMusicPath; //保存的音乐路径（在音乐商城，先下载音乐文件，然后在取出来，音乐路径需要存放下）
    public String mTempBackMusicPath;
    public String mMusicBtnIconUrl; //商城右上角的推荐图片
    public MusicStoreInfoData musicInfo;
    public int mCaptureReadyMode;
    /**
     * Keyed by segment number. The getters read only keys 1..mBreakPoints, so entries under higher
     * keys stay in the map but are ignored by them.
     */
    public Map<Integer, LuaGameEvent.GameDetails> gameDetailMap = new LinkedHashMap<>();
    /**
     * Keyed by segment number like gameDetailMap. getInspirations merges the lists stored under
     * keys 1..mBreakPoints.
     */
    public Map<Integer, InspirationList> inspirationsMap = new LinkedHashMap<>();
    public int mCaptureButtonStatus = -1;
    public ClickModel mClickModel = ClickModel.LONGPRESS;
    public boolean captureBtnEnable = true;
    public String captureBtnEnableHint = "";
    public boolean isExpressionProcessing = false;
    public boolean shouldRecoverBeauty = false; //是否需要恢复美颜
    public boolean touchEnable = true;
    public boolean focusEnable = true;
    public boolean musicBtnEnable = true;
    public boolean previewBtnEnable = true;
    public boolean captureMaxTimeEnable = true;
    // 剪辑
    public long mClipDuration = 0L;
    /**
     * resetData clears this list and mClipBreakPointTimes but leaves mClipDuration unchanged.
     */
    public List<ClipAction> mClipActions = new ArrayList<>();
    public Stack<Integer> mClipBreakPointTimes = new Stack<>();

    /**
     * 获取游戏类型
     */
    public int getResourceType() {
        if (gameDetailMap.size() <= 0) {
            return 0;
        }
        // Returns the resource type of the lowest-numbered segment whose details have resourceType
        // above 0. For example, with mBreakPoints 3 and entries {1: 0, 3: 2}, segment 1 is skipped
        // and 2 is returned. Missing segments are skipped. If none qualify, or mBreakPoints is 0,
        // the result is 0.
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails details = gameDetailMap.get(i);
            if (details != null && details.resourceType > 0) {
                return details.resourceType;
            }
        }
        return 0;
    }

    /**
     * 获取帖子类型
     * @return type
     */
    public String getMaterialType() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        // Uses the same segment choice as getResourceType, so type, id and resource type all come
        // from one segment. String.valueOf on a null mType gives the text "null", not "".
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails details = gameDetailMap.get(i);
            if (details != null && details.resourceType > 0) {
                return String.valueOf(details.mType);
            }
        }
        return "";
    }

    /**
     * 获取贴纸或者Cpp特效ID
     * @return id
     */
    public String getMaterialId() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        // Same segment choice again. mId is turned into its decimal text, so 42 becomes "42".
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails details = gameDetailMap.get(i);
            if (details != null && details.resourceType > 0) {
                return String.valueOf(details.mId);
            }
        }
        return "";
    }

    /**
     * 所有游戏Object
     * @return list
     */
    public String getGameDetails() {
        // An empty map gives "" with no JSON at all. A non-empty map with mBreakPoints 0 gives the
        // JSON of an empty list.
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        List<LuaGameEvent.GameObject> objects = new ArrayList<>();
        // Unlike the getters above, this includes every present segment whatever its resourceType,
        // in segment order. A segment whose gameObject was never set adds a null element.
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails details = gameDetailMap.get(i);
            if (details != null) {
                objects.add(details.gameObject);
            }
        }
        return com.duowan.utils.JsonUtils.toJson(objects);
    }

    public String getInspirations() {
        if (inspirationsMap.size() <= 0) {
            return "";
        }
        InspirationList batch = new InspirationList();
        for (int i = 1; i <= mBreakPoints; i++) {
            // A segment with no entry passes null here, since Map.get returns null for a missing
            // key.
            batch.appendAll(inspirationsMap.get(i));
        }
        // Empty text is returned both for an empty map and for a merged batch with no entries.
        if (batch.isEmpty()) {
            return "";
        }
        // sortByStartPts runs after all segments are merged, so it orders the combined batch
        // rather than each segment on its own.
        batch.sortByStartPts();
        return com.duowan.utils.JsonUtils.toJson(batch.inspirations);
    }

    //重置录制相关数据
    public void resetData() {
        // Clears only per-recording data. Music, speed, volume, filter and view fields keep their
        // values across a reset.
        mMagicAudioList.clear();
        mGameDataList.clear();
        mClipActions.clear();
        mClipBreakPointTimes.clear();
        gameDetailMap.clear();
        inspirationsMap.clear();
        mCountDownProgress = 0; //录制前延时进度条
        mTempCaptureDuration = 0;
        mBreakPoints = 0;// 设置拍摄的时间段
        mBreakPointTimes.clear();
        // Pushing 0 after the clear leaves one base entry, so a peek right after a reset finds 0
        // rather than throwing EmptyStackException on an empty Stack.
        mBreakPointTimes.push(0);
        mDeleteSelected = false; //是否选中删除按钮
        mCaptureDuration = 0;// 进度条
        mLastNoticeTime = 0;//上次显示游戏提醒的时间
        mLastTime = 0; //记录上一次抬起的时间点
        mAudioLastTime = 0; //音频上次抬起时间点
        mAudioBreakPointTimes.clear();
        mCurrentShadowBitmap = null;
        mShadowPicturePaths.clear();
        // Tells the ShenquManager found through ServiceLocator that the segment count is now 0.
        // This must stay after mBreakPoints is reset, or the old count would be passed.
        ServiceLocator.get(ShenquManager.class).updateBreakPoints(mBreakPoints);
    }
}
