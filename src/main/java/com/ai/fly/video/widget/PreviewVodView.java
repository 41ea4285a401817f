/*
 * A video player view whose layout holds a LikeGestureMonitorLayout; it registers itself as that
 * layout's listener and relays its gestures. A single tap first triggers the start and thumbnail
 * actions of the player's view action. The tap, double tap and long press are then passed on to
 * the listener set with setLickClickListener. Pausing shows the start button again with refreshed
 * state.
 */
package com.ai.fly.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ai.fly.video.R;
import com.dralavo.yyvodplayer.ui.StandardVodView;
import com.dralavo.yyvodplayer.ui.VideoBufferLoadingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PreviewVodView extends StandardVodView implements LikeGestureMonitorLayout.OnClickLikeListener {

    private LikeGestureMonitorLayout.OnClickLikeListener likeListener;

    public PreviewVodView(@NotNull Context context) {
        this(context,null);
    }

    public PreviewVodView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewVodView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The gesture layout is looked up right after the superclass constructor. The layout from
        // getLayoutId must therefore already be inflated and hold a LikeGestureMonitorLayout with
        // id likeGestureLayout.
        super(context, attrs, defStyleAttr);
        ((LikeGestureMonitorLayout)findViewById(R.id.likeGestureLayout)).setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_preview_vod_layout;
    }

    @Nullable
    @Override
    protected VideoBufferLoadingView getBufferLoadingView() {
        // Returns null when the layout has no view with this id.
        return findViewById(R.id.bufferLoadingView);
    }

    public void setLickClickListener(LikeGestureMonitorLayout.OnClickLikeListener listener){
        this.likeListener = listener;
    }

    @Override
    public void onDoubleClick() {
        if(likeListener != null){
            likeListener.onDoubleClick();
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (getStartView() != null) {
            getStartView().refreshState();
            getStartView().setVisibility(View.VISIBLE);
        }
        setPlaying(false);
    }

    @Override
    public void onSingleClick() {
        // Both player actions need the texture parent; the external listener is told either way.
        if (getTextureParent() != null) {
            if (getViewAction() != null) {
                getViewAction().onStartClick(getStartView());
            }
            if (getViewAction() != null) {
                getViewAction().onThumbClick(getTextureParent());
            }
        }

        if(likeListener != null){
            likeListener.onSingleClick();
        }
    }

    @Override
    public boolean onLongPress() {
        // Without an external listener the press is not claimed, so the surrounding list keeps
        // scrolling.
        if(likeListener != null){
            return likeListener.onLongPress();
        }
        return false;
    }
}
