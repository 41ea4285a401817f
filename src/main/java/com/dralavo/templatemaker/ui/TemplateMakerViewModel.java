/*
 * Drives one template-making session for the editor screen and publishes its state through public
 * LiveData fields. bindSession looks up the TemplateSession by id, and setPlayerFilterSession
 * attaches the player wrapper; the effect methods need both, while the other session-backed
 * methods need only the bound session. Effect changes come from the session as Observables, are
 * handed to enqueue, and their Result callbacks write into the LiveData fields. busyState is
 * raised before effects that need segmentation and cleared when their callback runs, whether the
 * Result holds a value or an error.
 */
package com.dralavo.templatemaker.ui;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.wup.VF.UserProfile;
import com.ai.fly.login.LoginService;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.viewmodel.CancelableViewModel;
import com.dralavo.arch.viewmodel.Result;
import com.dralavo.log.TaggedLogger;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.dralavo.templatemaker.TemplateSession;
import com.dralavo.templatemaker.TemplateSessionManager;
import com.dralavo.templatemaker.bean.EffectConfig;
import com.dralavo.templatemaker.bean.EffectContext;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.EffectWrapper;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模板制作页面的ViewModel 跟创建一个模板制作的任务绑定
 */
public class TemplateMakerViewModel extends CancelableViewModel {

    /**
     * 当前的特效项
     */
    public final MutableLiveData<EffectItem> effectItem = new MutableLiveData<>();

    /**
     * Replaced as a whole by onInitEffectsResult, while single additions go through
     * addEffectContext instead.
     */
    public final MutableLiveData<List<EffectContext>> effectContextList = new MutableLiveData<>();

    /**
     * 单次添加一个
     */
    public final MutableLiveData<EffectContext> addEffectContext = new MutableLiveData<>();

    /**
     * 选中的特效上下文
     */
    public final MutableLiveData<EffectContext> selectedEffectContext = new MutableLiveData<>();

    /**
     * 当前的特效配置
     */
    public final MutableLiveData<EffectItem> currentEffectItem = new MutableLiveData<>();

    /**
     * 当前的音乐
     */
    public final MutableLiveData<MusicBean> musicBeanLiveData = new MutableLiveData<>();

    /**
     * 视频导出的文件
     */
    public final MutableLiveData<Pair<File, Integer>> exportFileResult = new MutableLiveData<>();

    /**
     * 最终的封面文件
     */
    public final MutableLiveData<Pair<File, Integer>> coverFileResult = new MutableLiveData<>();

    public final MutableLiveData<Pair<String, Integer>> uploadResult = new MutableLiveData<>();

    /**
     * 视频导出进度
     */
    public final MutableLiveData<Integer> progressValue = new MutableLiveData<>();

    /**
     * 当前状态是否为可用状态
     */
    public final MutableLiveData<Boolean> readyState = new MutableLiveData<>();

    /**
     * 显示是否需要显示加载进度效果
     */
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    /**
     * 是否处于繁忙状态，不可执行耗时操作
     */
    public final MutableLiveData<Boolean> busyState = new MutableLiveData<>();

    /**
     * 模板ID
     */
    private int templateId;

    /**
     * 当前的session
     */
    private TemplateSession session;

    /**
     * 当前绑定播放器的Wrapper
     */
    private PlayerFilterSessionWrapper playerFilterSession;

    /**
     * 绑定任务的Session
     *
     * @param templateId 参见 session id
     */
    public boolean bindSession(int templateId) {
        this.templateId = templateId;
        // Every session-backed method dereferences session without a null check, so a false return
        // here means those calls would throw NullPointerException.
        session = ComponentRegistry.getComponent(TemplateSessionManager.class).getSession(templateId);
        return session != null;
    }

    /**
     * 跟当前的播放器关联
     *
     * @param playerSession 播放器Session
     */
    public void setPlayerFilterSession(PlayerFilterSessionWrapper playerSession) {
        this.playerFilterSession = playerSession;
    }

    /**
     * 获取特效配置
     */
    public List<EffectConfig> getEffectConfigs() {
        return session.getConfigs();
    }

    /**
     * 加载初始化的特效列表
     */
    public void addInitEffects() {
        // Effects are applied to the attached player, so nothing is queued and busyState stays
        // untouched until setPlayerFilterSession has been called.
        if (playerFilterSession == null) {
            TaggedLogger.error("TemplateMakerViewModel", "addInitEffects PlayerFilterSessionWrapper=null 当前没有关联的播放会话");
            return;
        }

        // 是否需要人像抠图
        List<EffectConfig> configs = getEffectConfigs();
        // busyState is raised once if any config needs segmentation; a list of plain effects
        // leaves it unchanged.
        if (hasAutoSegmentEffect(configs)) {
            busyState.setValue(true);
        }

        List<Observable<EffectContext>> sources = new ArrayList<>();
        for (EffectConfig config : configs) {
            sources.add(session.applyEffect(playerFilterSession, config));
        }

        // concat subscribes to the sources one after another, so the list emitted by toList keeps
        // config order; an error from any source ends the chain and arrives as result.error
        // instead of a partial list.
        enqueue(Observable.concat(sources).toList(), this::onInitEffectsResult);
    }

    /**
     * On failure effectContextList keeps its previous value and only the error is logged.
     */
    private void onInitEffectsResult(Result<List<EffectContext>> result) {
        // 更新特效列表
        if (result.value != null) {
            effectContextList.setValue(result.value);
        } else if (result.error != null) {
            TaggedLogger.error("TemplateMakerViewModel", result.error, "addInitEffects fail");
        }
        // Cleared unconditionally so a failed or empty result cannot leave the screen stuck busy.
        busyState.setValue(false);
    }

    public EffectContext findContext(int position) {
        return session.findContext(position);
    }

    /**
     * 当前已选效果总个数
     */
    public int getEffectCount() {
        return session.getContextCount();
    }

    /**
     * 当前输入个数
     */
    public int getInputCount() {
        return session.countInputType2();
    }

    /**
     * 当前总时长
     */
    public int getTotalDuration() {
        return session.countInputType1();
    }

    /**
     * 添加单个特效
     *
     * @param config 特效配置
     */
    public void addEffect(EffectConfig config) {
        if (playerFilterSession == null) {
            TaggedLogger.error("TemplateMakerViewModel", "addEffect PlayerFilterSessionWrapper=null 当前没有关联的播放会话");
            return;
        }

        // 是否需要人像抠图
        if (requiresSegmentation(config)) {
            busyState.setValue(true);
        }

        // 应用成功后通知添加
        enqueue(session.applyEffect(playerFilterSession, config), this::onAddEffectResult);
    }

    /**
     * Only the single new context is posted, leaving observers to append it to the list they
     * already hold.
     */
    private void onAddEffectResult(Result<EffectContext> result) {
        // 更新已选特效列表
        if (result.value != null) {
            addEffectContext.setValue(result.value);
        } else if (result.error != null) {
            TaggedLogger.error("TemplateMakerViewModel", result.error, "addEffect fail");
        }
        busyState.setValue(false);
    }

    /**
     * 是否需要VIP
     */
    public boolean isVipRequired() {
        boolean isLogin = ComponentRegistry.getComponent(LoginService.class).isLogin();
        UserProfile userProfile = ComponentRegistry.getComponent(LoginService.class).getUserProfile();
        // Any of three conditions requires VIP: not logged in, no profile, or a rank of zero or
        // less; a logged-in user with iRank 0 therefore still gets true.
        return !isLogin || userProfile == null || userProfile.iRank <= 0;
    }

    /**
     * Returns true on the first config that needs segmentation; a null or empty list gives false.
     */
    private boolean hasAutoSegmentEffect(List<EffectConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return false;
        }

        for (EffectConfig config : configs) {
            if (requiresSegmentation(config)) {
                return true;
            }
        }
        return false;
    }

    private boolean requiresSegmentation(EffectConfig config) {
        if (config == null) {return false;}
        if (config.item == null) {return false;}
        if (config.item.getInputList() == null || config.item.getInputList().isEmpty()) {return false;}

        // Only the first input decides; later inputs in the list are never checked.
        InputBean input = config.item.getInputList().get(0);
        // Matching ignores case, so "SegmentImage" counts as well as "segmentimage".
        if ("segmentimage".equalsIgnoreCase(input.type)) {
            return true;
        }

        if ("headsegmentimage".equalsIgnoreCase(input.type)) {
            return true;
        }

        // A non-empty sky or hair value also counts as needing segmentation, whatever the input
        // type.
        if (!TextUtils.isEmpty(input.sky)) {
            return true;
        }

        if (!TextUtils.isEmpty(input.hair)) {
            return true;
        }

        return false;
    }

    public boolean hasInputs(EffectItem item) {
        if (item == null) {return false;}

        List<InputBean> inputBeans = item.getInputList();
        // True only for a non-null item whose input list has at least one entry.
        return inputBeans != null && inputBeans.size() != 0;
    }

    /**
     * 删除特效，成功后选中该特效上下文
     */
    public void refreshEffect(int viewId) {
        // The context is looked up before removal and captured by the callback, so the selection
        // uses the object found here.
        EffectContext fromContext = session.findContext(viewId);
        if (fromContext == null) {
            TaggedLogger.error("TemplateMakerViewModel", "找不到关联的特效上下文 %d", viewId);
            return;
        }

        // Nothing is queued when no context matches viewId.
        enqueue(session.removeEffect(viewId), result -> onRefreshResult(fromContext, result));
    }

    private void onRefreshResult(EffectContext fromContext, Result<Boolean> result) {
        // Comparing against null before unboxing avoids a NullPointerException; a false or null
        // value leaves the selection unchanged.
        if (result.value != null && result.value) {
            selectedEffectContext.setValue(fromContext);
        }
    }

    /**
     * 统计参数
     */
    public HashMap<String, String> getAnalyticsParams() {
        HashMap<String, String> params = new HashMap<>();
        // 音乐ID
        MusicBean musicBean = musicBeanLiveData.getValue();
        // Local music, where isLocalMusic is 1, and no music at all both report "0", so only
        // non-local tracks send their real musicId.
        if (musicBean != null && musicBean.isLocalMusic != 1) {
            params.put("musicId", String.valueOf(musicBean.musicId));
        } else {
            params.put("musicId", "0");
        }
        // Without a background video, videoId is reported as "0".
        TemplateSession.BgVideoInfo videoInfo = session.getBgVideoInfo();
        if (videoInfo == null) {
            params.put("videoId", "0");
        } else {
            params.put("videoId", String.valueOf(videoInfo.id));
        }
        // 输入文件的个数
        params.put("inputCount", String.valueOf(session.countInputs()));
        // 特效个数
        params.put("effectCount", String.valueOf(session.getContextCount()));
        // patternId
        if (session.getPatternId() > 0) {
            params.put("from", "same");
        } else {
            params.put("from", "normal");
        }
        return params;
    }

    /**
     * 特效ID统计参数
     */
    public HashMap<String, String> getEffectIdsParams() {
        HashMap<String, String> effIds = new HashMap<>();
        // 使用到的特效ID
        effIds.put("effIds", session.joinItemIds());
        return effIds;
    }

    /**
     * 应用滤镜Wrapper效果(基于当前会话)
     */
    public void applyEffectWrapper(EffectWrapper wrapper) {
        // The callback is null, so the result of updateTransform is not observed here.
        enqueue(session.updateTransform(wrapper), null);
    }

    /**
     * 获取背景视频文件
     */
    public File getTemplateFile() {
        return session.getBgVideoFile();
    }

    /**
     * 获取当前选中的背景视频信息
     */
    public TemplateSession.BgVideoInfo getSelectedVideo() {
        return session.getBgVideoInfo();
    }

    public int getSourceCount() {
        // The value comes straight from session.maxBitrate() with no conversion.
        return session.maxBitrate();
    }

    public File getPreviewFile() {
        return session.getBgFile();
    }

    public File getExportFile() {
        // Returns the session directory itself rather than a file inside it.
        return session.getSessionDirectory();
    }

    public File setCoverFile(File currentFile) {
        // A null argument resets the session's background file; the return value is whatever the
        // session holds afterwards, not necessarily the argument.
        if (currentFile != null) {
            session.setBgFile(currentFile);
        } else {
            session.resetBgFile();
        }
        return session.getBgFile();
    }

    public CustomTmpPostParam buildPostParam(String patternId) {
        return session.buildPostParam(patternId);
    }

    public void showLoading() {
        loadingState.setValue(true);
    }

    public void hideLoading() {
        loadingState.setValue(false);
    }

    public boolean isReady() {
        Boolean ready = readyState.getValue();
        // An unset LiveData value counts as not ready.
        return ready != null && ready;
    }
}
