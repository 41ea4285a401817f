package com.bi.minivideo.main.camera.record.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.event.ExpressionTypeSelectedEvent;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.zalsaza.audio.AudioPlayEditor;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;

/**
 * Expression (sticker and music magic) effects on the record screen: applies the expression chosen
 * for each type to the camera's filter session, plays a music expression's sound at the record
 * speed, and notes the expression of each recorded segment for the draft.
 */
public class ExpressionViewDelegate {
    private static final String TAG = "ExpressionViewDelegate";

    private final RecordPresenter presenter;
    private final RecordModel recordModel;
    private final Activity activity;
    private ComponentManager componentManager;

    private AudioPlayEditor audioPlayer;
    private int playingAudioId = -1;

    public ExpressionViewDelegate(RecordPresenter presenter, RecordModel recordModel, Activity activity) {
        this.presenter = presenter;
        this.recordModel = recordModel;
        this.activity = activity;
        EventBus2.SlyBus.subscribe(this);
    }

    public void setComponentManager(ComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    private IExpressionCore core() {
        return ServiceAxis.getService(IExpressionCore.class);
    }

    private ExpressionInfo current(GroupExpandJson.ExpressionType type) {
        IExpressionCore core = core();
        return core == null ? null : core.getCurrentExpression(type);
    }

    /** A type was picked again or cancelled: its effect leaves the camera until the new one is applied. */
    @MessageBinding
    public void onExpressionTypeSelected(ExpressionTypeSelectedEvent event) {
        ExpressionInfo info = current(event.getType());
        if (info == null) {
            presenter.setStickerEffectFilePath("", event.getType(), null);
            if (event.getType() == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                stopAudio();
            }
        } else {
            apply(info, event.getType());
        }
    }

    private void apply(ExpressionInfo info, GroupExpandJson.ExpressionType type) {
        if (info == null || TextUtils.isEmpty(info.filePath)) {
            return;
        }
        MLog.info(TAG, "apply expression " + info.mImgId + " type " + type);
        presenter.setStickerEffectFilePath(info.filePath, type, null);
    }

    /** Puts the chosen sticker effect back on the camera (after the preview came back). */
    public void applyEffectFilter() {
        apply(current(GroupExpandJson.ExpressionType.EFFECT), GroupExpandJson.ExpressionType.EFFECT);
    }

    /** Face stickers need the face detection the camera restarts in the foreground. */
    public void applyFaceDetectFilter() {
        IExpressionCore core = core();
        if (core != null && core.getIsUsingFaceSticker()) {
            applyEffectFilter();
        }
    }

    /** The expression videos follow the recorded time again, from the start of what is recorded. */
    public void applyDurationFilter() {
        int timeMs = (int) recordModel.mCaptureDuration;
        presenter.syncExpressionTime(timeMs, GroupExpandJson.ExpressionType.EFFECT);
        presenter.syncExpressionTime(timeMs, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
    }

    /** Notes the expression used in the segment just recorded, under its break point number. */
    public void saveExpressionExtendInfo() {
        ExpressionInfo info = current(GroupExpandJson.ExpressionType.EFFECT);
        if (info == null) {
            info = current(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        }
        if (info != null && recordModel.mBreakPoints > 0) {
            recordModel.expressionExtendinfo.put(recordModel.mBreakPoints, info.mImgId);
        }
    }

    /** After a draft is restored, its expression goes back on the camera. */
    public void restoreExpression() {
        if (!TextUtils.isEmpty(recordModel.mExpressionPath)) {
            presenter.setStickerEffectFilePath(recordModel.mExpressionPath, GroupExpandJson.ExpressionType.EFFECT, null);
        }
    }

    /** Plays the music expression's sound, when one is chosen, at the record speed. */
    public void resumeMusicPlayback() {
        IExpressionCore core = core();
        String path = core == null ? null : core.getCurrentMusicPath();
        if (core == null || !core.isUsingMusicExpression() || TextUtils.isEmpty(path)) {
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayEditor();
            audioPlayer.init(BasicConfig.getInstance().getAppContext());
        }
        stopAudio();
        audioPlayer.setPlaySpeed(recordModel.mSpeed);
        playingAudioId = audioPlayer.addAudioFile(path, 0, -1, true, 0);
        audioPlayer.startPlay();
    }

    public void syncAudioSpeed() {
        if (audioPlayer != null) {
            audioPlayer.setPlaySpeed(recordModel.mSpeed);
        }
    }

    public void pauseDelegate() {
        stopAudio();
    }

    public void onPause() {
        stopAudio();
    }

    public void onResume() {
        applyEffectFilter();
    }

    private void stopAudio() {
        if (audioPlayer != null) {
            if (playingAudioId >= 0) {
                audioPlayer.removeAudio(playingAudioId);
                playingAudioId = -1;
            }
            audioPlayer.stopPlay();
        }
    }

    public void release() {
        EventBus2.SlyBus.unSubscribe(this);
        stopAudio();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
