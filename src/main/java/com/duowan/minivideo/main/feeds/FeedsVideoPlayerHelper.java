package com.duowan.minivideo.main.feeds;

import android.view.View;

import com.duowan.minivideo.main.play.player.PlayerController;
import com.duowan.minivideo.main.play.player.VideoPlayer;

/**
 * The player the older feed pages share: one for the recommended feed, a second one for the search
 * feed. The single video screen takes over the render that plays now and continues its video.
 */
public class FeedsVideoPlayerHelper extends PlayerController {
    private static final FeedsVideoPlayerHelper INSTANCE = new FeedsVideoPlayerHelper();
    private static final FeedsVideoPlayerHelper SECOND_INSTANCE = new FeedsVideoPlayerHelper();

    public static FeedsVideoPlayerHelper getInstance() {
        return INSTANCE;
    }

    public static FeedsVideoPlayerHelper getSecondInstance() {
        return SECOND_INSTANCE;
    }

    /** The render playing now, or null before a feed page set the player up. */
    public VideoPlayer getCurrentPlayer() {
        return getRender();
    }

    /** A feed row gave its video view back (it was recycled): the renders no longer draw into it. */
    public void recycleTextureView(View view) {
        if (view == null) {
            return;
        }
        if (getRender() != null && contains(view, getRender().getView())) {
            getRender().setView(null);
        }
        if (getSecondaryRender() != null && contains(view, getSecondaryRender().getView())) {
            getSecondaryRender().setView(null);
        }
    }

    private static boolean contains(View view, View drawn) {
        for (View v = drawn; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }
}
