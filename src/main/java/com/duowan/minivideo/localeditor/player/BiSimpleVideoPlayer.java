/*
 * A video player view built on the standard player, with its own layout, a switch that turns off
 * touch and clicks, a confirmation dialog for playing over mobile data, and placement of the
 * bottom progress bar to fit the video's aspect ratio. init caches the progress bars from that
 * layout. The ratio given to setVideoRatio is stored and applied again on every onLayout, so a
 * ratio set before the view has a size takes effect once it is measured. The dialog's continue
 * choice sets mobile playback as allowed in the shared VideoInfo2 instance before it starts
 * playback.
 */
package com.duowan.minivideo.localeditor.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.duowan.baseui.widget.CommonDialog;
import com.duowan.minivideo.main.R;
import com.video.yplayer.VideoInfo2;
import com.video.yplayer.video.YStandardVideoPlayer;

import java.io.File;

public class BiSimpleVideoPlayer extends YStandardVideoPlayer {

    /**
     * When false, onTouch skips the superclass handling, and setTouchable also turns off clicks on
     * the start button, the surface and the thumbnail.
     */
    private boolean touchable = true;
    /**
     * Width divided by height of the video, as setVideoRatio uses it; stays 0 until a positive
     * value is set, and 0 is ignored.
     */
    private float videoRatio;
    private ProgressBar loadingProgressBar;
    private ProgressBar bottomProgressBar;

    private ViewGroup.LayoutParams loadingLayoutParams;

    public BiSimpleVideoPlayer(Context context) {
        super(context);
    }

    public BiSimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Both views come from the layout given by getLayoutId; setVideoRatio still checks
        // bottomProgressBar for null.
        loadingProgressBar = findViewById(R.id.loading);
        bottomProgressBar = findViewById(R.id.bottom_progressbar);
        loadingLayoutParams = loadingProgressBar.getLayoutParams();
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, Object... objects) {
        // Passes to the superclass overload that also takes a File, with null for that File.
        return setUp(url, cacheWithPlay, (File) null, objects);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bi_simple_video_layout;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The && short-circuits: while touchable is false the superclass never sees the event, and
        // it is reported as not consumed.
        return touchable && super.onTouch(v, event);
    }

    @Override
    public void showMobileNetworkDialog() {
        final CommonDialog commonDialog = new CommonDialog(getActivity(getContext()));
        commonDialog.setMessage(R.string.str_mobile_network_tips).setPositiveText(R.string.str_continue).setNegativeText(R.string.str_cancel);
        commonDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set before startPlayback so playback begins with mobile data
                // allowed; an index other than 0 or 1 leaves the dialog open.
                if (which == 0) {
                    VideoInfo2.getInstance().setMobileNetworkAllowed(true);
                    dialog.dismiss();
                    startPlayback();
                } else if (which == 1) {
                    dialog.dismiss();
                }
            }
        });

        commonDialog.show();
    }

    /**
     * Unwraps ContextWrapper base contexts recursively until an Activity is found; a null context,
     * or one that is neither kind, gives null.
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
        startButton.setClickable(touchable);
        surfaceContainer.setClickable(touchable);
        thumbImageLayout.setClickable(touchable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Applies the stored ratio again now that width and height are known; a ratio of 0 returns
        // at once inside setVideoRatio.
        setVideoRatio(videoRatio);
    }

    /**
     * A ratio below 1 sets the bar width to the video's shown width: a height of 1600 and a ratio
     * of 0.5625 give a width of 900. Otherwise a bottom margin lifts the bar to the video's lower
     * edge: a width of 900, a height of 1600 and a ratio of 1.7778 give 900/1.7778≈506, so
     * (1600−506)/2≈546 px.
     */
    public void setVideoRatio(float videoRatio) {
        if (videoRatio <= 0) return;

        this.videoRatio = videoRatio;
        int playerHeight = getHeight();
        // Before the first layout the height is 0; the ratio is already saved above, so onLayout
        // applies it later.
        if (playerHeight == 0 || bottomProgressBar == null) return;

        if (videoRatio < 1) {
            bottomProgressBar.getLayoutParams().width = (int) (playerHeight * videoRatio);
        } else {
            int playerWidth = getWidth();
            if (playerWidth != 0) {
                int cropHeight = (int) ((playerHeight - playerWidth / videoRatio) / 2f);
                ((ViewGroup.MarginLayoutParams) bottomProgressBar.getLayoutParams()).setMargins(0, 0, 0, cropHeight);
            }
        }

        bottomProgressBar.requestLayout();
    }
}
