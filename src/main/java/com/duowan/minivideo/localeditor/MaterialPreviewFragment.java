package com.duowan.minivideo.localeditor;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.imageloader.FrescoLoader;

import java.io.File;

/**
 * A template's preview: its cover image, and its video played over it (from the network, or a
 * local file such as a made video).
 */
public class MaterialPreviewFragment extends Fragment {
    private static final String ARG_VIDEO = "video_url";
    private static final String ARG_COVER = "cover_url";
    private static final String ARG_LOCAL = "local";
    private static final String ARG_AUTO_PLAY = "auto_play";
    private static final String ARG_LOOP = "loop";

    private VideoView videoView;
    private float videoRatio = 0;

    public static MaterialPreviewFragment newInstance(String videoUrl, String coverUrl, boolean local, boolean autoPlay, boolean loop) {
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO, videoUrl);
        args.putString(ARG_COVER, coverUrl);
        args.putBoolean(ARG_LOCAL, local);
        args.putBoolean(ARG_AUTO_PLAY, autoPlay);
        args.putBoolean(ARG_LOOP, loop);
        MaterialPreviewFragment fragment = new MaterialPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        FrameLayout root = new FrameLayout(inflater.getContext());
        videoView = new VideoView(inflater.getContext());
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final SimpleDraweeView cover = new SimpleDraweeView(inflater.getContext());
        root.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String coverUrl = args.getString(ARG_COVER);
        if (!TextUtils.isEmpty(coverUrl)) {
            FrescoLoader.loadImage(cover, coverUrl);
        }
        String video = args.getString(ARG_VIDEO);
        if (!TextUtils.isEmpty(video)) {
            final boolean loop = args.getBoolean(ARG_LOOP);
            videoView.setVideoURI(args.getBoolean(ARG_LOCAL) ? Uri.fromFile(new File(video)) : Uri.parse(video));
            videoView.setOnPreparedListener(mp -> {
                mp.setLooping(loop);
                cover.setVisibility(View.GONE);
            });
            if (args.getBoolean(ARG_AUTO_PLAY)) {
                videoView.start();
            }
        }
        applyRatio();
        return root;
    }

    /** Width to height of the video, to size the player; 0 keeps the video's own. */
    public void setVideoRatio(float ratio) {
        videoRatio = ratio;
        applyRatio();
    }

    private void applyRatio() {
        if (videoView == null || videoRatio <= 0) {
            return;
        }
        videoView.post(() -> {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.height = (int) (videoView.getWidth() / videoRatio);
            videoView.setLayoutParams(params);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
