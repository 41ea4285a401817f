package com.duowan.minivideo.main.play.adapter;

import com.duowan.minivideo.data.bean.VideoInfoResp;

/** The play screen's video and its buttons, as its listener hears them. */
public final class VideoPlayAdapter {
    private VideoPlayAdapter() {
    }

    public interface OnTapConfirmedListener {
        /** A tap on the video itself (pause or resume, or replay after an error). */
        void onTapConfirmed();

        void onLikeClick();

        void onCommentClick(boolean showKeyboard, VideoInfoResp videoInfo, int position);
    }
}
