// Stand-in for the yplayer module's standard player view (com.video.yplayer.video.YStandardVideoPlayer),
// whose media engine the tree does not hold. It inflates the layout that the subclass names (ids start,
// surface_container, thumb, loading), shows the cover in the thumb frame and hands the url to the
// platform's VideoView in the surface frame. The start button plays and pauses; on a mobile network it
// asks first (showMobileNetworkDialog) unless VideoInfo2 allows mobile playback. No gestures, no cache.
package com.video.yplayer.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.duowan.minivideo.main.R;
import com.video.yplayer.VideoInfo2;

import java.io.File;

public abstract class YStandardVideoPlayer extends FrameLayout implements View.OnTouchListener, View.OnClickListener {
    protected View startButton;
    protected ViewGroup surfaceContainer;
    protected ViewGroup thumbImageLayout;
    private View loadingView;
    private VideoView videoView;
    private boolean looping;

    public YStandardVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public YStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        surfaceContainer = findViewById(R.id.surface_container);
        thumbImageLayout = findViewById(R.id.thumb);
        loadingView = findViewById(R.id.loading);
        videoView = new VideoView(context);
        surfaceContainer.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(looping);
            loadingView.setVisibility(GONE);
            thumbImageLayout.setVisibility(GONE);
        });
        startButton.setOnClickListener(this);
        surfaceContainer.setOnTouchListener(this);
    }

    public abstract int getLayoutId();

    public abstract void showMobileNetworkDialog();

    public boolean setUp(String url, boolean cacheWithPlay, Object... objects) {
        return setUp(url, cacheWithPlay, (File) null, objects);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        videoView.setVideoURI(Uri.parse(url));
        return true;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** The cover shown until the video's first frame. */
    public void setThumbImageView(View view) {
        thumbImageLayout.removeAllViews();
        thumbImageLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startPlayback() {
        loadingView.setVisibility(VISIBLE);
        startButton.setVisibility(GONE);
        videoView.start();
    }

    public void onVideoPause() {
        videoView.pause();
        startButton.setVisibility(VISIBLE);
    }

    public void release() {
        videoView.stopPlayback();
    }

    @Override
    public void onClick(View v) {
        if (videoView.isPlaying()) {
            onVideoPause();
        } else if (isMobileNetwork() && !VideoInfo2.getInstance().isMobileNetworkAllowed()) {
            showMobileNetworkDialog();
        } else {
            startPlayback();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
