/*
 * newInstance packs the video address, cover address and playback flags into arguments.
 * onCreateView reads them back, builds the player with the cover as its thumbnail, and returns the
 * player itself as the fragment's view. A local video path is turned into a file URI before setUp,
 * while a network address is passed as it is. onPause pauses playback and onDestroyView releases
 * the player.
 */
package com.duowan.minivideo.localeditor;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.localeditor.player.BiSimpleVideoPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.imageloader.FrescoLoader;

import java.io.File;

/**
 * A template's preview: its cover image, and its video played over it (from the network, or a
 * local file such as a made video) in the local editor's player.
 */
public class MaterialPreviewFragment extends Fragment {
    private static final String ARG_VIDEO = "video_url";
    private static final String ARG_COVER = "cover_url";
    private static final String ARG_LOCAL = "local";
    private static final String ARG_AUTO_PLAY = "auto_play";
    private static final String ARG_LOOP = "loop";

    private BiSimpleVideoPlayer player;
    /**
     * 0 until setVideoRatio is called; kept so a ratio set before the view exists is given to the
     * player when onCreateView builds it.
     */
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
        // Precondition: the fragment is made through newInstance, which always sets the arguments;
        // without them this line throws.
        Bundle args = getArguments();
        player = new BiSimpleVideoPlayer(inflater.getContext());
        SimpleDraweeView cover = new SimpleDraweeView(inflater.getContext());
        String coverUrl = args.getString(ARG_COVER);
        // With no cover address the thumbnail stays an empty image view.
        if (!TextUtils.isEmpty(coverUrl)) {
            FrescoLoader.loadImage(cover, coverUrl);
        }
        player.setThumbImageView(cover);
        String video = args.getString(ARG_VIDEO);
        // With no video only the cover is shown, and the loop and auto-play flags are not read.
        if (!TextUtils.isEmpty(video)) {
            player.setLooping(args.getBoolean(ARG_LOOP));
            player.setUp(args.getBoolean(ARG_LOCAL) ? Uri.fromFile(new File(video)).toString() : video, true);
            if (args.getBoolean(ARG_AUTO_PLAY)) {
                player.startPlayback();
            }
        }
        // Applied after setUp, whether or not a video was set.
        player.setVideoRatio(videoRatio);
        return player;
    }

    /** Width to height of the video, to fit the player's progress bar to it; 0 keeps the last. */
    public void setVideoRatio(float ratio) {
        videoRatio = ratio;
        if (player != null) {
            player.setVideoRatio(ratio);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.onVideoPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.release();
        }
    }
}
