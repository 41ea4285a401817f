/*
 * Plays a muted, looping video inside the view. On Lollipop and later it uses a TextureView, and
 * before that a SurfaceView, with the view itself as the surface listener. One MediaPlayer is
 * created at construction and bound to whichever surface appears; it is released when the view
 * leaves the window and recreated when the view returns. play records the requested uri so
 * playback can resume after reattachment, and an empty uri or any android.resource uri plays the
 * bundled raw video.
 */
package com.duowan.minivideo.localeditor.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.minivideo.main.R;

/**
 * 默认播放包内订阅视频
 */

public class SubVideoPlayerView extends RelativeLayout implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Built from a fixed package name and the id of the bundled raw video, not from the context's
     * package name.
     */
    public static final String defaultVideoUri = "android.resource://" + "com.duowan.supervideo" + "/" + R.raw.gp_subscription;

    private MediaPlayer mediaPlayer;

    private Surface surface;

    /**
     * Set by play and never cleared, so once play has run, every later reattachment replays
     * lastVideoUri.
     */
    private boolean playRequested;

    private String lastVideoUri;

    public SubVideoPlayerView(Context context) {
        this(context, null);
    }

    public SubVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.sub_video_layout, this);
        // Only one of the two views in the layout is made visible and registered; the other keeps
        // the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TextureView subscriptionVideoView = (TextureView) view.findViewById(R.id.texture_view);
            subscriptionVideoView.setVisibility(VISIBLE);
            subscriptionVideoView.setSurfaceTextureListener(this);
        } else {
            SurfaceView subscriptionVideoView = (SurfaceView) view.findViewById(R.id.surface_view);
            subscriptionVideoView.setVisibility(VISIBLE);
            subscriptionVideoView.getHolder().addCallback(this);
        }
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Recreates the player if it was released, then attaches the holder; an
        // IllegalStateException from the player is printed and swallowed.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // The Surface is kept in a field so onSurfaceTextureDestroyed can detach and release
            // it.
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The Surface is released here; returning true lets the view release the texture.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The player is null here only after a detach released it, so the first attach never
        // replays; later attaches recreate the player and replay if play was called.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (playRequested) {
                play(lastVideoUri);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, a play call made before the next attach hits a null player; play catches
        // that exception but still records the request for onAttachedToWindow.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play(String videoUri) {
        playRequested = true;
        lastVideoUri = videoUri;
        try {
            if (TextUtils.isEmpty(videoUri)) {
                Uri uri = Uri.parse(defaultVideoUri);
                mediaPlayer.setDataSource(getContext(), uri);
            } else {
                if (videoUri.startsWith("android.resource://")){
                    Uri uri = Uri.parse(defaultVideoUri);
                    mediaPlayer.setDataSource(getContext(), uri);
                }else {
                    mediaPlayer.setDataSource(videoUri);
                }
            }
            mediaPlayer.setLooping(true);
            // prepareAsync returns at once, and this listener mutes both channels and starts
            // playback once preparation completes; looping restarts the video at its end. Any
            // exception from these calls is printed, and play returns without starting.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setVolume(0, 0);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
