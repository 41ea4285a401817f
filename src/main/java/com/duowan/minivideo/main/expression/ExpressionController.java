package com.duowan.minivideo.main.expression;

import com.duowan.minivideo.PluginBus;
import com.duowan.minivideo.data.bean.Emoticon;
import com.duowan.minivideo.data.bean.EmoticonResult;
import com.duowan.minivideo.data.http.TopicEmotionRepository;
import com.duowan.minivideo.main.camera.record.game.data.GameBean;
import com.duowan.minivideo.main.event.ExpressionLoadedEvent;
import com.duowan.minivideo.main.event.FaceStickerDecompressedEvent;
import com.duowan.minivideo.main.events.ExpressionTypeErrorEvent;
import com.duowan.minivideo.main.events.ExpressionTypeSuccessEvent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The expression (sticker, effect or game) chosen on the record screen, shared by the screen's
 * parts through the ServiceLocator. The record screen resets it when it closes.
 * It also keeps the expression panel's data: the types and each type's expressions (from the
 * server's common expression list), the cell tapped last, and the packages: downloaded into the
 * sticker folder, then unpacked there; the one chosen is then in use.
 */
public class ExpressionController {
    private static final String TAG = "ExpressionController";
    private ExpressionInfo currentExpression;
    private boolean resumeFromDraft;
    private final ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();
    private final Map<String, ArrayList<ExpressionInfo>> expressions = new HashMap<>();
    private ExpressionInfo selectedExpression;
    private int clickPosition = -1;
    private String clickType = "-1";
    private boolean processing;
    private boolean musicExpressionDisabled;

    public ExpressionInfo getCurrentExpression() {
        return currentExpression;
    }

    public void setCurrentExpression(ExpressionInfo expression) {
        currentExpression = expression;
    }

    /** The chosen expression is a game. */
    public boolean isGameExpressionSelected() {
        return currentExpression != null
                && ExpressionInfo.OPERATION_TYPE_GAME.equals(currentExpression.operationType);
    }

    public boolean isResumeFromDraft() {
        return resumeFromDraft;
    }

    public void setResumeFromDraft(boolean resumeFromDraft) {
        this.resumeFromDraft = resumeFromDraft;
    }

    public void reset() {
        currentExpression = null;
        resumeFromDraft = false;
        selectedExpression = null;
        clickPosition = -1;
        clickType = "-1";
    }

    public ArrayList<ExpressionTypeInfo> getExpressionTypes() {
        return expressionTypes;
    }

    /**
     * Asks the server for the types and their expressions: an ExpressionTypeSuccessEvent, then an
     * ExpressionLoadedEvent per type; an ExpressionTypeErrorEvent when it fails (tag "0" also drops
     * the types known).
     */
    public void requestExpressionTypes(String tag) {
        TopicEmotionRepository.instance().getCommonExpression()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onExpressionTypes(result.data), e -> {
                    MLog.error(TAG, "requestExpressionTypes " + tag, e);
                    if ("0".equals(tag)) {
                        expressionTypes.clear();
                    }
                    PluginBus.INSTANCE.get().post(new ExpressionTypeErrorEvent());
                });
    }

    private void onExpressionTypes(List<EmoticonResult> groups) {
        expressionTypes.clear();
        expressions.clear();
        if (groups != null) {
            for (EmoticonResult group : groups) {
                ExpressionTypeInfo type = new ExpressionTypeInfo();
                type.id = String.valueOf(group.id);
                type.name = group.name;
                type.imgUrlSelected = group.selectedThumb;
                type.imgUrlUnSelected = group.thumb;
                expressionTypes.add(type);
                ArrayList<ExpressionInfo> list = new ArrayList<>();
                if (group.emoticons != null) {
                    for (Emoticon emoticon : group.emoticons) {
                        list.add(toExpression(emoticon, type.id));
                    }
                }
                expressions.put(type.id, list);
            }
        }
        PluginBus.INSTANCE.get().post(new ExpressionTypeSuccessEvent(new ArrayList<>(expressionTypes)));
        for (ExpressionTypeInfo type : expressionTypes) {
            PluginBus.INSTANCE.get().post(new ExpressionLoadedEvent(expressions.get(type.id), type.id));
        }
    }

    private ExpressionInfo toExpression(Emoticon emoticon, String type) {
        ExpressionInfo info = new ExpressionInfo();
        info.mTitle = emoticon.name;
        info.mImgId = String.valueOf(emoticon.id);
        info.mType = type;
        info.mThumbnailUrl = emoticon.thumb;
        info.mUrl = emoticon.url;
        info.md5 = emoticon.md5;
        info.mTip = emoticon.tip;
        info.operationType = emoticon.operationType;
        info.mResourceType = emoticon.resourceType;
        info.mTopicName = emoticon.topicName;
        info.filePath = new File(stickerRoot(), info.mImgId + File.separator + info.md5).getPath();
        String[] unpacked = new File(info.filePath).list();
        if (unpacked != null && unpacked.length > 0) {
            info.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADED;
        }
        return info;
    }

    /** A game of the game panel as an expression of its type, unpacked where the others are. */
    public ExpressionInfo toGameExpression(GameBean game, int type) {
        Emoticon emoticon = new Emoticon();
        emoticon.id = game.id;
        emoticon.name = game.name;
        emoticon.thumb = game.thumb;
        emoticon.url = game.url;
        emoticon.md5 = game.md5;
        emoticon.tip = game.tip;
        emoticon.operationType = game.operationType;
        emoticon.resourceType = game.resourceType;
        emoticon.topicName = game.topicName;
        ExpressionInfo info = toExpression(emoticon, String.valueOf(type));
        info.mExpandJson = game.expandJson;
        info.expandJsonObj = game.getExpandJsonObj();
        return info;
    }

    private static File stickerRoot() {
        return new File(BasicConfig.getInstance().getAppContext().getFilesDir(), "stickers");
    }

    /** The expressions of the type, null when not known yet. */
    public List<ExpressionInfo> getExpressions(String type) {
        return expressions.get(type);
    }

    /** The type's expressions come with the types: an ExpressionLoadedEvent. */
    public void requestExpressions(String type) {
        if (expressions.containsKey(type)) {
            PluginBus.INSTANCE.get().post(new ExpressionLoadedEvent(expressions.get(type), type));
        } else {
            requestExpressionTypes(type);
        }
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickPosition(int position, String type) {
        clickPosition = position;
        clickType = type;
    }

    public ExpressionInfo getSelectedExpression() {
        return selectedExpression;
    }

    public void setSelectedExpression(ExpressionInfo expression) {
        selectedExpression = expression;
    }

    /** A package is being unpacked. */
    public boolean isProcessing() {
        return processing;
    }

    /** Off: the expression in use is taken off. */
    public void setExpressionActive(boolean active) {
        if (!active) {
            currentExpression = null;
        }
    }

    public boolean isMusicExpressionDisabled() {
        return musicExpressionDisabled;
    }

    public boolean shouldDisableMusicExpression() {
        return musicExpressionDisabled;
    }

    public void setMusicExpressionDisabled(boolean disabled) {
        musicExpressionDisabled = disabled;
    }

    /** The extra settings of the expression in use (a game's), null when none. */
    public String getOperationExtra() {
        return currentExpression == null ? null : currentExpression.mExpandJson;
    }

    /** Fetches the expression's package next to its folder; the callback hears on the main thread. */
    public void download(ExpressionInfo info, ExpressionDownloadCallback callback) {
        File zip = new File(stickerRoot(), "tempzip_" + info.mImgId);
        DownloadMgr.getIns().downloadWithProgress(info.mUrl, zip.getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    if (progress.mIsDone) {
                        callback.onResponse(progress.mFile);
                    } else {
                        callback.onProgress(new ProgressInfo(progress.mProgress, 100));
                    }
                }, e -> callback.onErrorResponse(new RequestError(e)));
    }

    /**
     * Unpacks the downloaded package into the expression's folder; it is then ready, and in use
     * when it is the one chosen: a FaceStickerDecompressedEvent.
     */
    public void decompress(ExpressionInfo info) {
        processing = true;
        File zip = new File(stickerRoot(), "tempzip_" + info.mImgId);
        Observable.fromCallable(() -> {
            if (zip.exists()) {
                try {
                    FileUtil.unzip(zip.getPath(), info.filePath, "");
                } catch (Exception e) {
                    FileUtil.deleteDir(info.filePath);
                    throw e;
                }
                zip.delete();
            }
            return new File(info.filePath).isDirectory();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> onDecompressed(info, ok), e -> {
                    MLog.error(TAG, "decompress " + info, e);
                    onDecompressed(info, false);
                });
    }

    private void onDecompressed(ExpressionInfo info, boolean ok) {
        processing = false;
        info.downloadState = ok ? ExpressionInfo.STICKER_STATE_DOWNLOADED : ExpressionInfo.STICKER_STATE_UNDOWNLOAD;
        boolean shouldUse = ok && info == selectedExpression;
        if (shouldUse) {
            currentExpression = info;
        }
        PluginBus.INSTANCE.get().post(new FaceStickerDecompressedEvent(shouldUse, info));
    }
}
