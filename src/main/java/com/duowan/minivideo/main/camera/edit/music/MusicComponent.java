/*
 * Shows a bottom popup where the user sets the original-sound and background-music volumes of the
 * video being edited and can open the music library. initViews builds both seekbars and chooses
 * their enabled state, thumbs and starting values from whether the media editor has a music path.
 * It reads the starting values from the edit session's EditPrivate rates. When the user drags
 * either bar, the listener receives both volumes as fractions, with the other bar's value read
 * from its current progress. Releasing a bar reports a statistic on every release except the
 * first, and onCreateDialog gives the popup its transparent, undimmed bottom layout.
 */
package com.duowan.minivideo.main.camera.edit.music;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.basesdk.util.TextHelper;
import com.duowan.baseui.component.BasePopupComponent;
import com.bi.baseui.utils.SingleClickListener;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.config.CameraConfigHolder;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.duowan.minivideo.main.camera.edit.effect.AudioEffectManager;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.duowan.minivideo.navigation.Navigator;
import com.bi.minivideo.opt.EditPrivate;
import com.zalsaza.edit.MediaEditor;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

/**
 * page: 音乐调节界面.
 */

public class MusicComponent extends BasePopupComponent {
    /**
     * Always receives both volumes together, whichever bar moved, so the receiver never has to
     * remember the other value.
     */
    public interface VolumeChangeListener {
        void onVolumeChanged(float videoVolume, float musicVolume);
    }

    /**
     * Stay true for the rest of this instance's life after the first release, so only later
     * releases are reported.
     */
    private boolean musicSeekBarTouched = false;
    private boolean videoSeekBarTouched = false;

    private static final String TAG = "MusicComponent";
    private MusicComponent.VolumeChangeListener volumeChangeListener;

    private SeekBar musicVolumeSeekBar; // 音量调节seekbar
    private SeekBar videoVolumeSeekBar; // 视频音量seekbar
    private TextView addMusicButton;
    private TextView musicNameView;
    private AudioEffectManager audioEffectManager;
    private EditSession editManager;
    private EditPrivate editInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_music_layout, null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new listener is added on each resume, and it removes itself after its first layout
        // pass, so onLayoutReady runs once per resume.
        musicVolumeSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onLayoutReady();
                        musicVolumeSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    private void initViews(View rootView) {
        //调整音乐音量
        musicVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.video_sound_effect_progress);
        // Only user drags are forwarded; progress changes made by setProgress in initViews arrive
        // with fromUser false and are ignored.
        musicVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is divided by 100, so a bar at 65 sends 0.65.
                    float music = (float) progress / 100f;
                    MLog.info(TAG," setMusicVolume = " + music );
                    if (volumeChangeListener != null) {
                        // The video volume comes from the other bar's current progress, for
                        // example 80 giving 0.8.
                        volumeChangeListener.onVolumeChanged((float) videoVolumeSeekBar.getProgress() / 100f, music);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //音乐音量条首次松手不统计，之后每次调节统计一次
                if (musicSeekBarTouched){
                    CameraStatistic.reportMusicVolumeChange();
                }
                // Set after the check, so the first release is skipped and the second and later
                // releases report.
                musicSeekBarTouched = true;
            }
        });
        //调整视频原声音量
        videoVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.video_org_sound_effect_progress);
        // Mirrors the music bar, with the video volume as the first argument of onVolumeChanged.
        videoVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float videooOriginal = (float) progress / 100f;
                    MLog.info(TAG, " setVideoVolume = " + videooOriginal);
                    if (volumeChangeListener != null) {
                        volumeChangeListener.onVolumeChanged(videooOriginal, (float) musicVolumeSeekBar.getProgress() / 100f);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //视频原声音量条首次松手不统计，之后每次调节统计一次
                if (videoSeekBarTouched){
                    CameraStatistic.reportVideoVolumeChange();
                }
                videoSeekBarTouched = true;
            }
        });

        addMusicButton = (TextView) rootView.findViewById(R.id.video_edit_music_add_btn);
        addMusicButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // 时长以秒传入，无特效管理器时默认 15 秒
                int duration = audioEffectManager != null ? audioEffectManager.getDuration() / 1000 : 15;
                // getDuration is divided by 1000 with integer division, so 14900 ms is passed as
                // 14.
                Navigator.openMusicLibrary(mContext, 5, duration, "music_from_edit");
            }

            @Override
            protected void onRepeatClick() {
            }
        });

        musicNameView = (TextView) rootView.findViewById(R.id.music_name);

        // Both the editor and the edit session are needed to choose the bar states and starting
        // values.
        MediaEditor mediaEditor = CameraConfigHolder.getInstance().getMediaEditor();
        // If either is missing, the bars keep their layout state, editInfo stays null and the
        // music name is not set.
        if (mediaEditor == null || editManager == null) {
          return;
        }
        editInfo = editManager.getEditPrivate();
        // A music path is present: the music bar is enabled and the button offers to change the
        // music.
        if (!TextHelper.isEmpty(mediaEditor.getMusicPath())) {
            // The original-sound bar is enabled only when the audio manager exists and reports mic
            // audio; its thumb follows that state.
            videoVolumeSeekBar.setEnabled(audioEffectManager != null && audioEffectManager.haveMicAudio());
            videoVolumeSeekBar.setThumb(getResources().getDrawable(videoVolumeSeekBar.isEnabled()? R.drawable.icon_beauty_seekbar: R.drawable.icon_beauty_seekbar_unable));

            musicVolumeSeekBar.setEnabled(true);
            musicVolumeSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));

            addMusicButton.setText("更换音乐");
            // Rates are scaled by 100 and truncated, so a rate of 0.755 sets progress 75.
            videoVolumeSeekBar.setProgress((int) (editInfo.mVideoRate * 100));
            musicVolumeSeekBar.setProgress((int) (editInfo.mMusicRate * 100));
            // Falls back to a default label when no music name was saved.
            musicNameView.setText(!TextHelper.isEmpty(editInfo.musicName) ?  editInfo.musicName : "背景音乐");
        } else {
            // No music path: only the original-sound bar is usable, yet both bars still show their
            // saved rates.
            videoVolumeSeekBar.setEnabled(true);
            videoVolumeSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));

            musicVolumeSeekBar.setEnabled(false);
            musicVolumeSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar_unable));

            addMusicButton.setText("添加音乐");
            videoVolumeSeekBar.setProgress((int) (editInfo.mVideoRate * 100));
            musicVolumeSeekBar.setProgress((int) (editInfo.mMusicRate * 100));
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null stops the
     * callbacks.
     */
    public void setVolumeChangeListener(MusicComponent.VolumeChangeListener listener) {
        volumeChangeListener = listener;
    }

    public void onLayoutReady() {
        if (musicVolumeSeekBar != null) {

        }
    }

    /**
     * The popup closes on an outside touch and has no title. Its transparent background and lack
     * of dimming keep the editing screen behind it visible.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full width and 165 dp tall, converted to pixels for the current screen density, and
        // anchored to the bottom.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(165, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }


    @Override
    public void onDestroy() {
        // Drops the music bar reference, so onLayoutReady's null check skips its work after
        // destruction.
        musicVolumeSeekBar = null;
        super.onDestroy();
    }
}
