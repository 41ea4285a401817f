package com.duowan.minivideo.main.camera.record.component.recordprocess;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.clip.ClipAction;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;
import com.duowan.minivideo.main.camera.record.expression.ExpressionContainerComponent;
import com.duowan.minivideo.main.camera.record.game.compoent.GameComponent;
import com.duowan.minivideo.main.camera.record.game.contract.GamePresenterImpl;

/**
 * The recording flow of the screen: it binds the screen's main views into the model, deletes the
 * last segment, and decides how the screen is left (asking first when there are segments).
 */
public class RecordProcessComponent extends RecordComponent {

    /** What the flow asks of the record screen. */
    public interface RecordProcessListener {
        void onRecordReset();

        void resetDraft();

        void onDraftSegmentSelected(int segmentPosition);

        void onRecordSwitchHome();

        void onExpressionConfirm();

        void onGameEnd();

        void onFinishRequested();

        /** "Next": the recorded segments go on to the editor. */
        void onRecordFinish();
    }

    private RecordProcessListener listener;
    private View finishBtn;

    @Override
    public String getComponentName() {
        return "RecordProcessComponent";
    }

    /**
     * Binds the screen's views into the model and starts it with no segment (the single 0 break
     * point). Runs before the recorder and the other components.
     */
    public void init() {
        recordModel.resetData();
        View root = rootView;
        recordModel.rootView = (ViewGroup) root.findViewById(R.id.root_view);
        recordModel.mPreviewGLSurfaceView = root.findViewById(R.id.glSurfaceView);
        recordModel.mSurfaceBgView = root.findViewById(R.id.surface_bg);
        recordModel.mCloseRecordBtn = (ImageView) root.findViewById(R.id.close_record_btn);
        recordModel.mDeleteVideoBtn = (ImageView) root.findViewById(R.id.delete_record);
        recordModel.mRecordMusicArea = root.findViewById(R.id.layout_music_entry);
        recordModel.mRecordProgressbarArea = root.findViewById(R.id.rl_progress);
        recordModel.mRecordSwitchCaptureArea = root.findViewById(R.id.mv_entry);
        recordModel.mRecordCaptureArea = root.findViewById(R.id.capture_control_area);
        recordModel.mRecordSettingArea = root.findViewById(R.id.record_setting_area);
        recordModel.mRecordExpressionArea = root.findViewById(R.id.expression_entry);
        recordModel.mGameNoticeImg = (ImageView) root.findViewById(R.id.game_notice_img);
        recordModel.mGameNoticeSVGA = root.findViewById(R.id.game_notice_svga);
        recordModel.mDeleteVideoBtn.setOnClickListener(v -> deleteLastSegment());
        recordModel.mRecordExpressionArea.setOnClickListener(v -> showExpressionPanel());
        finishBtn = root.findViewById(R.id.finish_record);
        recordModel.mFinishBtn = finishBtn;
        finishBtn.setOnClickListener(v -> onFinishClick());
        updateSegmentButtons();
    }

    public void setListener(RecordProcessListener listener) {
        this.listener = listener;
    }

    private void updateSegmentButtons() {
        int visibility = recordModel.mBreakPoints > 0 && recordModel.mHasStopped ? View.VISIBLE : View.GONE;
        recordModel.mDeleteVideoBtn.setVisibility(visibility);
        finishBtn.setVisibility(visibility);
    }

    /** Goes on to the editor once a segment is recorded; the button waits until the video is joined. */
    private void onFinishClick() {
        if (recordModel.mBreakPoints <= 0 || !recordModel.mHasStopped || listener == null) {
            return;
        }
        finishBtn.setClickable(false);
        commitClipActions();
        listener.onRecordFinish();
    }

    /** The segments were joined (or failed to be): "next" can be tapped again. */
    public void onRecordFinished() {
        finishBtn.setClickable(true);
    }

    /** Drops the last recorded segment; the draft follows. */
    private void deleteLastSegment() {
        if (recordModel.mBreakPoints <= 0 || !recordModel.mHasStopped) {
            return;
        }
        commitClipActions();
        if (recordModel.mBreakPoints <= 0) {
            // The clip cut every segment: nothing is left to delete.
            updateSegmentButtons();
            if (listener != null) {
                listener.onRecordReset();
            }
            return;
        }
        recordModel.mBreakPoints--;
        if (recordModel.mBreakPointTimes.size() > 1) {
            recordModel.mBreakPointTimes.pop();
        }
        recordModel.mCaptureDuration = recordModel.mBreakPointTimes.isEmpty() ? 0 : recordModel.mBreakPointTimes.peek();
        updateSegmentButtons();
        if (listener != null) {
            listener.onRecordReset();
        }
    }

    /**
     * The clip kept in the clip preview (VideoPreviewInRecord) takes effect: its cut segments are
     * dropped or trimmed before the recording goes on, is deleted from or goes to the editor.
     */
    public void commitClipActions() {
        if (recordModel.mClipDuration > 0) {
            for (ClipAction action : recordModel.mClipActions) {
                action.commit();
            }
            recordModel.mClipActions.clear();
            recordModel.mClipBreakPointTimes.clear();
            recordModel.mClipDuration = 0;
        }
    }

    /**
     * Leaves the screen. With recorded segments the user is asked first; the draft has already
     * been saved by then when hasDraft is true.
     */
    public void onExit(boolean hasDraft) {
        if (listener == null) {
            return;
        }
        if (recordModel.mBreakPoints <= 0 || !recordModel.mHasStopped) {
            if (recordModel.mHasStopped) {
                listener.onFinishRequested();
            }
            return;
        }
        int message = hasDraft ? R.string.record_exit_keep_draft : R.string.record_exit_discard;
        new ConfirmDialog.Builder()
                .content(activity.getString(message))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        listener.onFinishRequested();
                    }
                })
                .build()
                .show(activity);
    }

    @Override
    public void onRecordStart() {
        recordModel.mCloseRecordBtn.setVisibility(View.GONE);
        updateSegmentButtons();
    }

    @Override
    public void onRecordStop() {
        recordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        updateSegmentButtons();
        if (listener != null) {
            listener.resetDraft();
        }
    }

    /** The expressions panel opens over the record controls; they come back when it closes. */
    private void showExpressionPanel() {
        if (!recordModel.mHasStopped) {
            return;
        }
        recordModel.mRecordCaptureArea.setVisibility(View.INVISIBLE);
        recordModel.mRecordExpressionArea.setVisibility(View.INVISIBLE);
        new ExpressionContainerComponent().show(activity.getSupportFragmentManager(), "ExpressionContainerComponent");
    }

    /** The game panel opens over the record controls on the game with the id, which is put in use. */
    public void showGamePanel(int gameId) {
        recordModel.mRecordCaptureArea.setVisibility(View.INVISIBLE);
        recordModel.mRecordExpressionArea.setVisibility(View.INVISIBLE);
        GameComponent panel = GameComponent.newInstance();
        panel.setPresenter(new GamePresenterImpl());
        panel.selectGame(gameId);
        panel.show(activity.getSupportFragmentManager(), "GameComponent");
    }

    /** The expression panel closed without a show animation: the record controls come back. */
    public void onExpressionHide() {
        recordModel.mRecordCaptureArea.setVisibility(View.VISIBLE);
        recordModel.mRecordExpressionArea.setVisibility(View.VISIBLE);
    }

    public void onLoginStateChanged() {
        updateSegmentButtons();
    }
}
