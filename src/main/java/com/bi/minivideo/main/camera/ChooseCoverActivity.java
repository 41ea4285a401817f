/*
 * Shows a video preview above a frame seek bar so the user can pick a cover frame. onCreate
 * inflates the layout, and dispatchInitialized wires it: back closes the screen, the preview
 * fragment is found by tag and given the intent's video path, and the bar gets the intent's
 * snapshot frames. Seeking is connected only once the fragment reports onPrepared, because the
 * bar's maximum comes from the fragment's duration.
 */
package com.bi.minivideo.main.camera;

import android.os.Bundle;
import android.view.View;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.data.statistic.StatisticManager;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.camera.edit.MediaCallback;

import java.util.Arrays;

public class ChooseCoverActivity extends BaseActivity {
    private VideoFrameSeekBar frameSeekBar;
    private BaseVideoPreviewFragment previewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cover);
        dispatchInitialized();
    }

    private void dispatchInitialized() {
        frameSeekBar = findViewById(R.id.edit_progress);
        findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.action_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoToSettingsDialog();
            }
        });

        String videoPath = getIntent().getStringExtra("videoPath");
        // The fragment must already exist under the tag base_video in the layout inflated by
        // onCreate; the cast and the calls below depend on it.
        previewFragment = (BaseVideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("base_video");
        // Only onPrepared does work; the other callbacks are left empty.
        previewFragment.addMediaCallback(new MediaCallback() {
            @Override
            public void onPrepared() {
                initHuaweiGestureBoost();
            }

            @Override
            public void onStartPlay() {
            }

            @Override
            public void onStopPlay() {
            }

            @Override
            public void onProgress(long current, long duration) {
            }

            @Override
            public void onRenderStart() {
            }
        });
        // An empty path is skipped, and the preview gets no source.
        if (videoPath.length() > 0) {
            previewFragment.setVideoPath(videoPath);
        }

        String[] snapshots = getIntent().getStringArrayExtra("snapshots");
        // Frames are optional; without the snapshots extra the bar keeps the frames it already
        // had.
        if (snapshots != null) {
            frameSeekBar.setFrames(Arrays.asList(snapshots));
        }
    }

    public void initHuaweiGestureBoost() {
        // Runs from onPrepared, when the duration is known, so bar progress uses the same units
        // that the fragment's seekTo takes.
        frameSeekBar.setMax(previewFragment.getDuration());
        frameSeekBar.setOnSeekBarChangeListener((progress, fromUser) -> seekPreview(progress, fromUser));
        frameSeekBar.setFrameSeekBarListener(() -> createEnvSettingsDialog());
    }

    private void seekPreview(long progress, boolean fromUser) {
        // Only drags by the user seek the preview; progress set by code leaves the player where it
        // is.
        if (fromUser) {
            previewFragment.seekTo(progress);
        }
    }

    private void showGoToSettingsDialog() {
    }

    private static void createEnvSettingsDialog() {
        // Sends a statistics event with two fixed codes whenever the bar's frame listener fires.
        StatisticManager.sendEvent("20311", "0012");
    }
}
