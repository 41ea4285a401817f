/*
 * Screen that lets the user pick a slice of an audio file and write it out as a new file. onCreate
 * reads the CropConfig from the launching Intent, rejects a missing or nonexistent input, shows
 * the cover and name, then starts a WaveformLoader. The player and the selection are set up only
 * after the loader reports the track's MediaInfo. Seek-bar moves update startMs and endMs; preview
 * playback loops over that span, and startCrop hands it to AudioCropper in seconds. An
 * AudioProcessor drives the progress dialog text while cropping, and a completed crop returns
 * RESULT_OK to the caller.
 */
package com.yy.bimodule.musiccropper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zalsaza.api.listener.MediaListener;
import com.yy.bimodule.musiccropper.core.AudioProcessor;
import com.yy.bimodule.musiccropper.core.CropUtils;
import com.yy.bimodule.musiccropper.core.MediaInfo;
import com.yy.bimodule.musiccropper.core.ProgressReporter;
import com.yy.bimodule.musiccropper.core.WaveformLoader;
import com.yy.bimodule.musiccropper.player.AudioPlayer;
import com.yy.bimodule.musiccropper.widget.AudioWaveView;
import com.yy.bimodule.musiccropper.widget.SliceSeekBar;

import java.io.File;
import java.util.Locale;

public class MusicCropActivity extends AppCompatActivity implements AudioPlayer.PlayerListener {
    SimpleDraweeView coverView;
    SimpleDraweeView blurCoverView;
    TextView nameView;
    AudioWaveView waveView;
    SliceSeekBar seekBar;
    TextView durationView;

    CropConfig cropConfig ;
    MediaInfo mediaInfo;
    WaveformLoader loader;
    AudioProcessor processor;
    AudioCropper cropper;
    ProgressDialog progressDialog;
    AudioPlayer player;
    /**
     * Selection bounds in milliseconds, shared by the seek-bar listener, the playback loop and
     * startCrop. selectedMs is the initial selection length, or the fixed one when the width is
     * locked.
     */
    long startMs, endMs, selectedMs;
    boolean wasPlayingBeforePause = false;
    /**
     * Kept current by the PlayerListener callbacks so that onPause can tell whether playback was
     * running.
     */
    private boolean playing = false;

    /**
     * The config goes in as a Serializable extra under "CONFIG", the key initData reads back. The
     * result reaches the caller's onActivityResult with requestCode.
     */
    static void start(Activity from, CropConfig config, int requestCode){
        Intent intent = new Intent(from, MusicCropActivity.class);
        intent.putExtra("CONFIG", config);
        from.startActivityForResult(intent, requestCode);
    }

    static void start(Fragment from, CropConfig config, int requestCode){
        Intent intent = new Intent(from.getContext(), MusicCropActivity.class);
        intent.putExtra("CONFIG", config);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent status and navigation bars let the layout draw behind them; these flags
        // exist only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.mc_activity_musci_crop);

        // Order matters: views must be found before listeners are bound to them, and initData
        // already writes to the cover and name views.
        initView();
        bindClickListeners();
        initData();
    }

    private void initView(){
        durationView = findViewById(R.id.slider_time);
        seekBar = findViewById(R.id.slice_seek_bar);
        nameView = findViewById(R.id.name_tv);
        coverView = findViewById(R.id.cover_iv);
        blurCoverView = findViewById(R.id.blur_cover_iv);
        waveView =  findViewById(R.id.audio_wave_view);
    }

    private void bindClickListeners(){
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCrop();
            }
        });

        seekBar.setSeekBarChangeListener(new SliceSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(float low, float hight, int maxRadius) {
                try {
                    // Maps each slider position to milliseconds by its fraction of the bar's
                    // maximum. With a maximum of 100, low at 25 and a 200000 ms track, startMs
                    // becomes 50000. The catch also covers moves made while mediaInfo is still
                    // unset.
                    startMs = (int) (low / seekBar.getMaxProgress() * mediaInfo.durationMs);
                    endMs = (int) (hight / seekBar.getMaxProgress() * mediaInfo.durationMs);
                    updateDurationLabel(Math.round(endMs - startMs));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDraggingStatusChanged(SliceSeekBar.DraggingStatus status) {
                // On any change of drag state, playback restarts from the current start, so the
                // user hears the chosen slice.
                if (player != null) {
                    player.seekTo((int) startMs);
                    player.play();
                }
            }
        });

    }

    private void initData(){

        // A missing Intent, a missing extra or a missing input path each close the screen with a
        // toast before any loading starts.
        cropConfig = getIntent() == null ? null : (CropConfig) getIntent().getSerializableExtra("CONFIG");
        if(cropConfig == null) {
            Toast.makeText(this, R.string.music_crop_ex_param_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 输入文件路径为空
        if(cropConfig.getInputPath() == null) {
            Toast.makeText(this, R.string.music_crop_ex_input_path_none, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 输入文件不存在
        File inputFile = new File(cropConfig.getInputPath());
        // A directory at the path counts as a missing file.
        if (!inputFile.exists() || inputFile.isDirectory()) {
            Toast.makeText(this, R.string.music_crop_ex_input_file_no_find, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Uri coverUri = null;
        // If parsing the image address throws, the bundled default cover is shown instead.
        try{
            coverUri = Uri.parse(cropConfig.getImageUrl());
        }catch(Exception e){
            coverUri = CropUtils.resourceUri(this, R.drawable.mc_default_cover);
        }
        loadCover(coverUri, blurCoverView);
        coverView.setImageURI(coverUri);
        // Falls back to the input file's name when no display name was given.
        nameView.setText(TextUtils.isEmpty(cropConfig.getName()) ? inputFile.getName() : cropConfig.getName());

        loadWaveform();

    }

    private void loadCover(Uri coverUri, SimpleDraweeView blurCoverView) {
        if(coverUri == null || blurCoverView == null)
            return;
        // The background copy gets a radius-30 box blur in Fresco's pipeline. Passing the old
        // controller lets the builder reuse it.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(coverUri)
                .setPostprocessor(new IterativeBoxBlurPostProcessor(30))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(this.blurCoverView.getController())
                .build();
        this.blurCoverView.setController(controller);
        coverView.setImageURI(cropConfig.getImageUrl());
    }

    private void loadWaveform() {
        // Runs as an AsyncTask; the rest of setup waits for loadListener.
        loader = new WaveformLoader(loadListener);
        loader.execute(cropConfig.getInputPath());
    }

    WaveformLoader.LoadListener loadListener = new WaveformLoader.LoadListener() {
        @Override
        public void onLoaded(MediaInfo mediaInfo) {
            MusicCropActivity.this.mediaInfo = mediaInfo;
            onAudioLoaded();
        }

        @Override
        public void onError(Exception cause) {
            // Any load failure closes the screen, after a toast that appends the cause's message
            // to the invalid-file text.
            Toast.makeText(MusicCropActivity.this, getString(R.string.music_crop_invalid_music_file) + cause.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    };


    /**
     * Runs only once MediaInfo has arrived, because both the selection and the label depend on the
     * track duration.
     */
    private void onAudioLoaded() {
        player = new AudioPlayer(this);
        player.setPlayerListener(this);
        player.setDataSource(cropConfig.getInputPath());
        player.setProgressListener(new ProgressReporter.ProgressListener2() {
            @Override
            public void onProgress(MediaPlayer mp, int progress) {
                // Loops the preview: when playback reaches endMs, it jumps back to startMs.
                if (progress >= endMs) {
                    player.seekTo((int) startMs);
                    player.play();
                }
            }
        });


        // Under 500 ms means no fixed length, so the whole track is selected and the handles move
        // freely. Otherwise the length is capped at the track: asking for 30000 ms of a 180000 ms
        // track gives selectedMs 30000 and a fixed-width window.
        if(cropConfig.getOutputDurationMs() < 500) {
            selectedMs = mediaInfo.durationMs;
            seekBar.setFixProgress(false);
        } else {
            selectedMs = cropConfig.getOutputDurationMs() > mediaInfo.durationMs ? mediaInfo.durationMs : cropConfig.getOutputDurationMs();
            seekBar.setFixProgress(true);
        }
        startMs = 0;
        endMs = selectedMs;
        // The minimum gap is the selected share of the track. For example, 30000 / 180000 gives
        // about 0.167.
        seekBar.setProgressMinDiff(selectedMs*1.0f/mediaInfo.durationMs);
        updateDurationLabel(selectedMs);
    }

    private void updateDurationLabel(long duration) {
        // The label never shows more than the track duration.
        long time = duration > mediaInfo.durationMs ? (int) mediaInfo.durationMs : duration;
        durationView.setText(getString(R.string.music_crop_ex_had_select) + " " + CropUtils.formatDuration(this, time));
    }

    @Override
    public void onStateChanged(String type, boolean state) {

    }

    @Override
    public void onPlayStarted(String type) {
        playing = true;
    }

    @Override
    public void onPlayPaused(String type) {
        playing = false;
    }

    @Override
    public void onPlayCompleted(String type) {
        playing = false;
    }

    @Override
    public void onPlayStopped(String type) {
        playing = false;
    }

    @Override
    public void onPlayerError(String type) {
        Toast.makeText(this, getString(R.string.music_crop_failed_to_play), Toast.LENGTH_SHORT).show();
    }


    private void startCrop() {
        // The cropper and its listener are created on the first tap and reused on later ones.
        if (cropper == null) {
            cropper = new AudioCropper();
            cropper.setMediaListener(new MediaListener() {
                @Override
                public void onError(final int i, String s) {
                    // Dialogs and toasts must be touched on the main thread, so cropper results
                    // are posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (processor != null) {
                                processor.stop();
                            }
                            dismissProgress();

                            // The cropper's numeric error code is shown inside the toast text.
                            Toast.makeText(MusicCropActivity.this, getString(R.string.music_crop_ex_crop_error) + "( " + i + ")",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onInfo(int i, String s) {

                }

                @Override
                public void onProgress(float v) {

                }

                @Override
                public void onComplete() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processor.stop();
                            dismissProgress();
                            onFinish();
                        }
                    });
                }
            });
        }
        // Times go in as seconds: startMs 50000 and endMs 80000 give a start of 50.0 and a length
        // of 30.0.
        cropper.crop(cropConfig.getInputPath(), startMs / 1000f, (endMs - startMs) / 1000f, cropConfig.getOutputPath());
        // Showing the dialog also pauses the preview player.
        showProgress();

        // An existing processor is stopped and reused, so a repeated crop restarts its progress
        // under the new configuration.
        if (processor == null) {
            createProcessor();
        } else {
            processor.stop();
        }

        processor.configure(0, 95, 1, 15000);
        processor.start();
    }

    private void onFinish() {
        setResult(RESULT_OK);
        finish();
    }

    private void createProcessor() {
        processor = new AudioProcessor();
        processor.setEncodeProgressListener(new AudioProcessor.EncodeProgressListener() {
            @Override
            public void onProgress(final int progress, int i1, int i2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.setMessage(
                                    String.format(Locale.getDefault(), getString(R.string.music_crop_please_wait), progress));
                        }
                    }
                });
            }
        });
    }

    private void dismissProgress() {
        // Only a showing dialog is dismissed; any exception from dismissing is printed and
        // otherwise ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(false);
                // Cancelling the dialog also cancels the crop in progress.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cropper.cancel();
                    }
                });
            }
            progressDialog.show();
            player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // The flag records whether playback was running, so onResume only resumes playback
            // that was active before the pause.
            wasPlayingBeforePause = playing;
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes at most once, because the flag is cleared afterwards.
        if (player != null && wasPlayingBeforePause) {
            player.play();
            wasPlayingBeforePause = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // Only a running loader is cancelled. cancel(false) does not interrupt the background work
        // that is already underway.
        if (loader != null && loader.getStatus() == AsyncTask.Status.RUNNING) {
            loader.cancel(false);
        }

        // Each helper is released only if it was created; the player exists only once the waveform
        // has loaded.
        if (cropper != null) {
            cropper.release();
        }

        if (processor != null) {
            processor.release();
        }

        if (player != null) {
            player.release();
        }


    }
}
