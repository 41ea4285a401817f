package com.duowan.minivideo.main.play;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;

/**
 * The full-screen player of a feed's videos: it hosts VideoPlayFragment, which reads the launch
 * extras (EXTRA_FROM, EXTRA_CURRENT_VIDEO, EXTRA_VIDEO_LIST, VIDEO_POSITION, ...) from this
 * activity's intent.
 */
public class VideoPlayActivity extends BaseActivity {

    /** The shared-element name of the playing video's view, the same on the feed and this screen. */
    public static final String transitionName = "video_play_texture";

    private VideoPlayFragment playFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        playFragment = (VideoPlayFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_container);
        if (playFragment == null) {
            playFragment = new VideoPlayFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.video_play_container, playFragment).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        if (playFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
