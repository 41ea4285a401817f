/*
 * Shows a countdown of digit images before recording, from the count passed to newInstance down to
 * 1. Each number shrinks for 200 ms. When the shrink ends, remainingCount drops by one and
 * changeNumberRunnable is posted 650 ms later. The runnable shows the next image or, at zero,
 * hides the fragment and calls onCountdownFinished. onStop cancels the pending step and calls
 * onCountdownStopped; onResume restarts from the current number. The stopped and finishShown
 * flags, shared by these callbacks, keep the listener from hearing both outcomes.
 */
package com.duowan.minivideo.main.camera.record.countdown;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.duowan.minivideo.main.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

/**
 * 短视频功能：录制前的倒计时
 *
 */
public class ShortVideoCountdown extends Fragment implements Animation.AnimationListener {


    private ViewGroup rootView;
    private RecycleImageView countImage;
    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static final String ARGUMENT_REMAIND_COUNT = "SHORT_VIDEO_COUNT_DOWN_NUM";

    /**
     * Shrinks the current number image around its centre.
     */
    private Animation scaleAnimation;
    /**
     * Number to show next once decremented by showNumberDelayed; 0 means the countdown is over.
     */
    private int remainingCount = 0;

    /**
     * May stay null; every use checks it first.
     */
    private CountdownListener listener;

    /**
     * Index i holds the image for number i + 1, so counts must lie between 1 and 9.
     */
    private int[] countImages = {
            R.drawable.shortvideo_count1, R.drawable.shortvideo_count2, R.drawable.shortvideo_count3,
            R.drawable.shortvideo_count4, R.drawable.shortvideo_count5, R.drawable.shortvideo_count6,
            R.drawable.shortvideo_count7, R.drawable.shortvideo_count8, R.drawable.shortvideo_count9
    };

    /**
     * Stopped while the countdown in process, used in {@code onResume()}.
     */
    private boolean stopped = false;
    /**
     * Has the {@code finished (callback)} been shown yet. Used to determine whether need to
     * show {@code finished (callback)} when fragment lifecycle "stopped" or "resumed". If
     * {@code true}, we don't call {@code onCountdownStopped()} when stopped, and don't
     * re-launch execution (call {@code onCountdownFinished()} when in end) when resumed.
     */
    private boolean finishShown = false;

    /**
     * Runs the step on the main thread; its pending post is removed in onStop and onDestroyView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable changeNumberRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + remainingCount);
            // Zero is reached only after the shrink of number 1 has ended.
            if ((remainingCount) == 0) {
                countImage.setVisibility(View.GONE);

                hideFragment();

                // Only notify while resumed; otherwise onResume() completes the countdown.
                if (listener != null && isResumed()) {
                    finishShown = true;
                    listener.onCountdownFinished();
                }
            } else {
                // Shift by one: number 3 shows countImages[2].
                countImage.setImageResource(countImages[remainingCount - 1]);
                countImage.startAnimation(scaleAnimation);
            }
        }
    };

    public static ShortVideoCountdown newInstance(int countDown) {
        ShortVideoCountdown fragment = new ShortVideoCountdown();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_REMAIND_COUNT, countDown);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument leaves 0, which onCreateView cannot index.
            remainingCount = getArguments().getInt(ARGUMENT_REMAIND_COUNT, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shortvideo_count_down, container, false);
        countImage = (RecycleImageView) rootView.findViewById(R.id.count_down);
        // Scales from 100% to 20%, pivoting at half the view's own width and height.
        scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        // Keeps the image at 20% after each run until the next start.
        scaleAnimation.setFillAfter(true);
        countImage.setVisibility(View.VISIBLE);
        // The first number is shown at once, with no 650 ms delay; remainingCount must be 1 to 9
        // here.
        countImage.setImageResource(countImages[remainingCount - 1]);
        countImage.startAnimation(scaleAnimation);

        // Reset because a recreated view starts a new countdown.
        finishShown = false;
        stopped = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Acts only if the countdown was interrupted before the finish was reported.
        if (stopped && !finishShown) {
            stopped = false;
            if (remainingCount > 0) {
                countImage.setImageResource(countImages[remainingCount - 1]);
                countImage.startAnimation(scaleAnimation);
            } else if (listener != null){
                // remainingCount == 0, but the finish was not reported while stopped,
                // so report it now.
                finishShown = true;
                listener.onCountdownFinished();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Set before cancel() so that an onAnimationEnd fired by the cancel returns without
        // scheduling the next number.
        stopped = true;
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }

        // Once the finish has been reported, stopping is not reported as an interruption.
        if (!finishShown && listener != null) {
            listener.onCountdownStopped();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + finishShown);
        // Drops any pending step so it cannot touch the destroyed view.
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // While stopped, nothing is scheduled; onResume replays the current number.
        if (stopped) {
            return;
        }
        // From 3: the shrink of 3 ends, remainingCount becomes 2, and 650 ms later the image for 2
        // appears.
        showNumberDelayed(remainingCount - 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void showNumberDelayed(int number) {
        remainingCount = number;
        // A number therefore lasts about 200 + 650 = 850 ms.
        handler.postDelayed(changeNumberRunnable, 650);
    }

    public ShortVideoCountdown setListener(CountdownListener listener) {
        this.listener = listener;
        // Returns this so it can be chained after newInstance.
        return this;
    }

    private void hideFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && !fm.isDestroyed()) {
            // commitAllowingStateLoss lets the hide go through even after state was saved, where
            // commit() would throw.
            fm.beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    public interface CountdownListener {
        void onCountdownFinished();
        void onCountdownStopped();
    }
}
