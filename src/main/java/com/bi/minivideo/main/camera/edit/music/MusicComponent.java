/*
 * Shows a bottom popup with two sliders, one for the original video sound and one for background
 * music, plus a button that opens the music store. When the view is built, the sliders and the
 * button label are set from the camera model's current filter and the draft's stored rates. Each
 * user drag then reports both volumes together, as fractions, to the registered
 * OnVolumeChangeListener. The dialog window is shaped in onCreateDialog, and a one-shot layout
 * listener is added on each resume.
 */
package com.bi.minivideo.main.camera.edit.music;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.basesdk.util.StringUtils2;
import com.bi.baseui.component.PopupComponent;
import com.bi.baseui.utils.SingleClickListener;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.draft.IEditDraftController;
import com.bi.minivideo.main.camera.edit.effect.EffectHolder;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.opt.EditPrivate;
import com.zalsaza.mediaprocess.r;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

public class MusicComponent extends PopupComponent {
    private EditPrivate editPrivate;
    private IEditDraftController editDraftController;
    private EffectHolder effectHolder;

    private SeekBar musicSeekBar;
    private SeekBar videoSeekBar;

    private TextView addMusicButton;
    private TextView musicNameView;
    private boolean musicTouched = false;
    private boolean videoTouched = false;

    private OnVolumeChangeListener volumeChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog built later in onCreateDialog uses
        // this theme.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout params are not applied; the popup
        // size comes from the window settings in onCreateDialog.
        View view = inflater.inflate(R.layout.fragment_music_layout, null);

        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener fires on the next layout pass, calls onLayoutReady, then removes itself so
        // later layouts skip it; each resume adds a fresh one.
        musicSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady();
                musicSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void initViews(View view) {
        musicSeekBar = view.findViewById(R.id.video_sound_effect_progress);
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded; the setProgress calls in initViews also reach
                // this callback, but with fromUser false, so restoring saved rates sends no volume
                // change.
                if (fromUser) {
                    float musicRate = progress / 100f;
                    MLog.info("MusicComponent", " setMusicVolume = " + musicRate);

                    if (volumeChangeListener != null) {
                        // Both volumes are always sent together, the other slider's current value
                        // read back, e.g. dragging music to 40 while video sits at 80 sends (0.8,
                        // 0.4).
                        volumeChangeListener.onVolumeChanged(videoSeekBar.getProgress() / 100f, musicRate);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The first release only sets the flag; every release after it calls the reporter.
                if (musicTouched) {
                    RecordStatisticReporter.reportRecordFinish();
                }
                musicTouched = true;
            }
        });

        videoSeekBar = view.findViewById(R.id.video_org_sound_effect_progress);
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    float videoRate = progress / 100f;
                    MLog.info("MusicComponent", " setVideoVolume = " + videoRate);
                    if (volumeChangeListener != null) {
                        // Argument order matches the music slider's call: video first, music
                        // second.
                        volumeChangeListener.onVolumeChanged(videoRate, musicSeekBar.getProgress() / 100f);
                    }
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // As with the music slider, the first release only sets the flag.
                if (videoTouched) {
                    RecordStatisticReporter.noOp();
                }
                videoTouched = true;
            }
        });

        addMusicButton = view.findViewById(R.id.video_edit_music_add_btn);
        addMusicButton.setOnClickListener(new SingleClickListener() {

            @Override
            protected void onSingleClick(View v) {
                // Duration in seconds, 15 when no effect holder is set
                int duration = effectHolder != null ? effectHolder.getDuration() / 1000 : 15;
                VideoNavigator.openMusicStore(getActivity(),
                        5, duration, "music_from_edit");
            }

            @Override
            protected void onRepeatClick() {
            }
        });
        musicNameView = view.findViewById(R.id.music_name);

        // The filter decides which mode the panel opens in: a non-blank music path means a track
        // is attached. editDraftController must be non-null when the view is created, or none of
        // the setup below runs.
        r mediaFilter = CameraModel.getInstance().getFilter();
        // Without a filter or a draft controller the sliders keep their layout defaults and the
        // button label is left unchanged.
        if (mediaFilter == null || editDraftController == null) {
            return;
        }

        // editPrivate supplies the saved volume rates used by both branches below.
        editPrivate = editDraftController.getEditPrivate();
        if (!StringUtils2.isBlank(mediaFilter.getMusicPath())) {
            // With music attached, the original-sound slider stays usable only when the effect
            // holder reports recorded mic audio, and its thumb drawable mirrors that enabled
            // state.
            videoSeekBar.setEnabled(effectHolder != null && effectHolder.haveMicAudio());

            videoSeekBar.setThumb(getResources().getDrawable(videoSeekBar.isEnabled() ?
                    R.drawable.icon_beauty_seekbar : R.drawable.icon_beauty_seekbar_unable));
            musicSeekBar.setEnabled(true);

            musicSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));

            // The label switches to the change-music text because a track is already set.
            addMusicButton.setText("更换音乐");

            // Stored rates are fractions scaled by 100 and truncated by the cast, e.g. 0.355 gives
            // 35.
            videoSeekBar.setProgress((int) (editPrivate.mVideoRate * 100));
            musicSeekBar.setProgress((int) (editPrivate.mMusicRate * 100));

            // Falls back to the generic background-music title when the draft has no name.
            final String name = !StringUtils2.isEmpty(editPrivate.musicName) ? editPrivate.musicName : "背景音乐";
            musicNameView.setText(name);
        } else {
            // With no music, only the original sound can be adjusted, but both slider positions
            // are still restored from the draft.
            videoSeekBar.setEnabled(true);
            videoSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));

            musicSeekBar.setEnabled(false);
            musicSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar_unable));

            addMusicButton.setText("添加音乐");

            videoSeekBar.setProgress((int) (editPrivate.mVideoRate * 100));
            musicSeekBar.setProgress((int) (editPrivate.mMusicRate * 100));
        }
    }

    /**
     * When no listener is set, slider drags are only logged.
     */
    public void setVolumeChangeListener(OnVolumeChangeListener listener) {
        volumeChangeListener = listener;
    }

    public void onLayoutReady() {
        SeekBar seekBar = musicSeekBar;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full-width, 165 dp high and anchored at the bottom, with a transparent background and no
        // dimming of what lies behind; a tap outside cancels it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(165, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDestroy() {
        musicSeekBar = null;
        super.onDestroy();
    }

    /**
     * Receives both volumes as fractions, video first and music second.
     */
    public interface OnVolumeChangeListener {
        void onVolumeChanged(float videoVolume, float musicVolume);
    }
}
