/*
 * Shows a countdown of number images, from at most nine down to one, and then tells a listener it
 * has finished. Each number is shrunk by a 200 ms scale animation. The animation's end schedules
 * the next number 650 ms later on a main-thread handler. The runnable either shows that number or,
 * at zero, hides the image, removes the fragment and calls onCountDown. Stopping cancels the
 * pending step and asks the listener to restore its UI, and resuming restarts from the pending
 * number.
 */
package com.yy.bi.videoeditor.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

public class CountdownFragment extends Fragment implements Animation.AnimationListener {
    private ViewGroup rootView;
    private RecycleImageView countDownImage;

    private Animation scaleAnimation;

    /**
     * Index n-1 holds the image for number n, so counts 1 to 9 map to indexes 0 to 8; newInstance
     * clamps the count to keep it in that range.
     */
    private int[] countImages = new int[]{
            R.drawable.shortvideo_count1,
            R.drawable.shortvideo_count2,
            R.drawable.shortvideo_count3,
            R.drawable.shortvideo_count4,
            R.drawable.shortvideo_count5,
            R.drawable.shortvideo_count6,
            R.drawable.shortvideo_count7,
            R.drawable.shortvideo_count8,
            R.drawable.shortvideo_count9,
    };

    private CountDownListener countDownListener;

    /**
     * Holds the number currently shown or waiting to be shown; scheduleNumber sets it before
     * posting, so after a stop it already holds the next number.
     */
    private int remainingCount;
    private boolean hasShownFinished = false;
    private boolean wasStopped = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable numberChangeRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + remainingCount);
            if (0 == remainingCount) {
                countDownImage.setVisibility(View.GONE);
                removeSelf();
                // onCountDown only fires while the fragment is resumed; if it is not,
                // hasShownFinished stays false, so a later onStop still calls onRestoreUI.
                if (countDownListener != null && isResumed()) {
                    hasShownFinished = true;
                    countDownListener.onCountDown();
                }
            } else {
                countDownImage.setImageResource(countImages[remainingCount - 1]);
                countDownImage.startAnimation(scaleAnimation);
            }
        }
    };

    public CountdownFragment() {
    }

    public static CountdownFragment newInstance(int textRes) {
        CountdownFragment fragment = new CountdownFragment();
        Bundle args = new Bundle();
        // Clamps the count to 0..9, so 12 becomes 9 and -1 becomes 0; a count of 0 finishes after
        // a single 650 ms delay.
        args.putInt("SHORT_VIDEO_COUNT_DOWN_NUM", textRes >= 9 ? 9 : (textRes <= 0 ? 0 : textRes));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            remainingCount = getArguments().getInt("SHORT_VIDEO_COUNT_DOWN_NUM", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_count_down, container, false);
        countDownImage = (RecycleImageView) rootView.findViewById(R.id.count_down);

        // Shrinks the image from full size to 20% about its center; fillAfter keeps it small until
        // the next number restarts the animation.
        scaleAnimation = new ScaleAnimation(1.0f,
                0.2f, 1.0f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);
        countDownImage.setVisibility(View.VISIBLE);
        if (remainingCount > 0) {
            countDownImage.setImageResource(countImages[remainingCount - 1]);
            countDownImage.startAnimation(scaleAnimation);
        } else {
            scheduleNumber(0);
        }

        hasShownFinished = false;
        wasStopped = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the pending number at once, without the rest of the 650 ms wait; at zero the
        // finish is delivered here directly because onStop removed the runnable.
        if (wasStopped && !hasShownFinished) {
            wasStopped = false;
            if (remainingCount > 0) {
                countDownImage.setImageResource(countImages[remainingCount - 1]);
                countDownImage.startAnimation(scaleAnimation);
            } else if (countDownListener != null) {
                hasShownFinished = true;
                countDownListener.onCountDown();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set before the animation is cancelled, so if onAnimationEnd runs for the cancelled
        // animation, it schedules nothing.
        wasStopped = true;
        handler.removeCallbacks(numberChangeRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        if (!hasShownFinished && countDownListener != null) {
            // 倒计时页面从前台退到后台后，需要取消并恢复UI
            countDownListener.onRestoreUI();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);
        handler.removeCallbacks(numberChangeRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (wasStopped) {
            return;
        }
        // Example: with 3 shown, this posts 2 after 650 ms, so a count of 3 ends about 3 × (200 +
        // 650) = 2550 ms after the first animation starts.
        scheduleNumber(remainingCount - 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void scheduleNumber(int count) {
        remainingCount = count;
        handler.postDelayed(numberChangeRunnable, 650);
    }

    public CountdownFragment setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
        return this;
    }

    private void removeSelf() {
        // Removal is skipped when there is no fragment manager or when its state is already saved.
        if (getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
            getFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
        }
    }

    public interface CountDownListener {
        void onCountDown();

        void onRestoreUI();
    }
}
