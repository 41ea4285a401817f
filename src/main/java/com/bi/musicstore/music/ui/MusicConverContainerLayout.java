/*
 * Shows a music cover with a play button, a loading spinner, and a tape and disk behind it, and
 * switches between them according to play state. The child views are looked up in onFinishInflate,
 * and updatePlayState does nothing before that. In the playing state the disk slides in and then
 * spins. The animators are cancelled on every state change and on detach, and restarted on
 * reattach while the disk is still visible.
 */
package com.bi.musicstore.music.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bi.baseapi.service.image.IImageService;
import com.duowan.minivideo.main.music.ui.RoundProgressbarWithProgress;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreClient.PlayState;
import tv.athena.core.axis.ServiceAxis;

/**
 *
 * 音效封面容器
 */
public class MusicConverContainerLayout extends RelativeLayout {

    private ImageView coverView;
    private ImageView playView;
    RoundProgressbarWithProgress roundProgress;
    private ProgressBar loadingProgress;
    private ImageView tapeView;
    private ImageView diskView;
    /**
     * Set in onFinishInflate; until then the child view fields are null, so updatePlayState
     * returns early.
     */
    private boolean inflated;
    /**
     * Slide distance of the disk in pixels, from the child_left_offset attribute, 15 by default.
     */
    private int diskOffset;
    /**
     * From the musicType attribute, 1 by default; at 1 the tape is hidden on each state change. It
     * is separate from the musictype argument of updatePlayState.
     */
    private int musicType;
    private String coverUrl;
    private Animator translateAnimator;
    private Animator rotateAnimator;

    public MusicConverContainerLayout(Context context) {
        this(context, null);
    }

    public MusicConverContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicConverContainerLayout(
        Context context,
        AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflated = false;
        LayoutInflater.from(context)
                .inflate(R.layout.layout_music_conver_container, this);
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.MusicConverContainerLayout, 0, 0);
        try {
            diskOffset =
                    a.getDimensionPixelSize(R.styleable.MusicConverContainerLayout_child_left_offset,
                            15);
            musicType = a.getInt(R.styleable.MusicConverContainerLayout_musicType,
                    1);
        } finally {
            a.recycle();
        }
    }

    public void updatePlayState(String coverUrl, int musictype, IMusicStoreClient.PlayState playState) {

        if (!inflated) {
            return;
        }
        // Each call starts from a cleared state: animators stopped and the disk hidden, so only
        // the PLAY branch shows the disk again.
        cancelAnimations();
        if (musicType == 1) {
            tapeView.setVisibility(INVISIBLE);
        }
        diskView.setVisibility(INVISIBLE);
        // With musictype 2, PLAY shows the spinner instead of the play button and leaves the disk
        // hidden and still.
        if(musictype==2  && PlayState.PLAY==playState){
            playView.setVisibility(GONE);
            loadingProgress.setVisibility(VISIBLE);
            loadingProgress.setIndeterminate(false);
            loadingProgress.setIndeterminate(true);

        }else if (PlayState.NORMAL == playState) {
            playView.setVisibility(VISIBLE);
            playView.setImageLevel(0);
            loadingProgress.setVisibility(GONE);
        } else if (PlayState.PLAY == playState) {
            playView.setVisibility(VISIBLE);
            tapeView.setVisibility(VISIBLE);
            diskView.setVisibility(VISIBLE);
            // Level 1 is used only in this state; every other state sets level 0.
            playView.setImageLevel(1);
            loadingProgress.setVisibility(GONE);
            startCoverAnimation();
        } else if (PlayState.STOP == playState) {
            playView.setVisibility(VISIBLE);
            playView.setImageLevel(0);
            loadingProgress.setVisibility(GONE);
        } else {
            playView.setVisibility(VISIBLE);
            playView.setImageLevel(0);
            loadingProgress.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(coverUrl)) {
            coverView.setImageResource(R.drawable.video_shoot_music_cover_big);
            this.coverUrl = null;
        } else {
            // The cover is reloaded only when the URL changes. An empty URL shows the placeholder
            // and clears the remembered URL.
            if (!coverUrl.equals(this.coverUrl)) {
                this.coverUrl = coverUrl;
                ServiceAxis.getService(IImageService.class)
                        .universalLoadUrl(coverUrl, coverView, R.drawable.video_shoot_music_cover_big, -1);
            }
        }
    }

    private void startCoverAnimation() {
        // The disk slides from -diskOffset to 0 px over 580 ms (e.g. -15 to 0 by default), then
        // turns a full circle every 1980 ms until cancelled.
        ValueAnimator animator = ValueAnimator.ofInt(-diskOffset, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                diskView.setTranslationX(animatedValue);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Created in the slide's end callback and stored in the field so cancelAnimations
                // can stop it.
                ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(diskView, "rotation", 0, 360);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setDuration(1980);
                rotateAnimator.start();
                MusicConverContainerLayout.this.rotateAnimator = rotateAnimator;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(580);
        animator.start();
        translateAnimator = animator;
    }

    private void cancelAnimations() {
        // Order matters: cancelling a running slide also calls its onAnimationEnd, which creates
        // and stores a rotation, so the rotation is checked afterwards.
        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = findViewById(R.id.music_conver);
        playView = findViewById(R.id.musicPlay);
        roundProgress = findViewById(R.id.roundProgressbarWithProgress);
        loadingProgress = findViewById(R.id.loading_progress);
        tapeView = findViewById(R.id.music_conver_tape);
        diskView = findViewById(R.id.music_conver_disk);
        inflated = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the motion after reattachment. Detaching cancelled both animators, and only the
        // PLAY branch makes the disk visible.
        if (inflated && diskView.getVisibility() == VISIBLE && translateAnimator == null
                && rotateAnimator == null) {
            startCoverAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both animators so they do not keep running while the view is detached.
        cancelAnimations();
        super.onDetachedFromWindow();
    }
}
