/*
 * Shows a countdown as a sequence of number images and reports when it reaches zero. newInstance
 * stores the starting count in the arguments, onCreate reads it into countNum, and onCreateView
 * shows that number with a shrinking animation. Each animation end decrements countNum and posts
 * changeNumberRunnable 650 ms later. That runnable shows the next image, or at zero hides it,
 * removes the fragment and notifies the listener. onStop halts the cycle and onResume restarts it,
 * with hasShownFinished and wasStopped carrying the state between them.
 */
package com.bi.minivideo.main.camera.record.countdown;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;

import com.bi.minivideo.main.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

/**
 * 倒计时组件
 */
public class ShortVideoCountdown extends Fragment implements Animation.AnimationListener {

    private ViewGroup rootView;
    private RecycleImageView countDownImage;

    /**
     * Indexed by countNum - 1, so counts 1 through 9 map to these nine images and any other count
     * makes the lookup throw.
     */
    private int[] countImageIds = {
            R.drawable.shortvideo_count1,
            R.drawable.shortvideo_count2,
            R.drawable.shortvideo_count3,
            R.drawable.shortvideo_count4,
            R.drawable.shortvideo_count5,
            R.drawable.shortvideo_count6,
            R.drawable.shortvideo_count7,
            R.drawable.shortvideo_count8,
            R.drawable.shortvideo_count9
    };

    private Animation scaleAnimation;

    private int countNum;

    private CountDownListener listener;
    private boolean hasShownFinished = false;
    private boolean wasStopped = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable changeNumberRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + countNum);
            if (countNum == 0) {
                countDownImage.setVisibility(View.GONE);
                removeSelf();
                // The listener only hears onCountDown while resumed; setting hasShownFinished
                // first keeps a later onStop from also calling onRestoreUI.
                if (null != listener && isResumed()) {
                    hasShownFinished = true;
                    listener.onCountDown();
                }
            } else {
                countDownImage.setImageResource(countImageIds[countNum - 1]);
                countDownImage.startAnimation(scaleAnimation);
            }
        }
    };

    public static ShortVideoCountdown newInstance(int countNum) {
        ShortVideoCountdown fragment = new ShortVideoCountdown();
        Bundle bundle = new Bundle();
        bundle.putInt("SHORT_VIDEO_COUNT_DOWN_NUM", countNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            countNum = getArguments().getInt("SHORT_VIDEO_COUNT_DOWN_NUM", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shortvideo_count_down, container,
                false);
        countDownImage = (RecycleImageView) rootView.findViewById(R.id.count_down);

        // Shrinks to 20% around the image centre in 200 ms, and fillAfter holds the small frame
        // until the next image restarts it. For a start of 3, three cycles of 200 + 650 ms give
        // about 2550 ms before onCountDown.
        scaleAnimation = new ScaleAnimation(1, 0.2f, 1, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);

        countDownImage.setVisibility(View.VISIBLE);
        // Needs countNum from 1 to 9; a missing argument leaves it 0, which makes this index -1.
        countDownImage.setImageResource(countImageIds[countNum - 1]);
        countDownImage.startAnimation(scaleAnimation);
        hasShownFinished = false;
        wasStopped = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts after an interruption by onStop, since on the first resume the animation from
        // onCreateView is already running. If countNum had already dropped to 0, the listener is
        // told at once.
        if (wasStopped && !hasShownFinished) {
            wasStopped = false;
            if (countNum > 0) {
                countDownImage.setImageResource(countImageIds[countNum - 1]);
                countDownImage.startAnimation(scaleAnimation);
            } else if (null != listener) {
                hasShownFinished = true;
                listener.onCountDown();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set before the cancel so that any end callback from the cancelled animation returns
        // early in onAnimationEnd instead of scheduling the next number.
        wasStopped = true;
        handler.removeCallbacks(changeNumberRunnable);
        if (null != scaleAnimation) {
            scaleAnimation.cancel();
        }
        // An unfinished countdown lets the caller put its UI back; once onCountDown has fired this
        // is skipped.
        if (!hasShownFinished) {
            if (null != listener) {
                listener.onRestoreUI();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (wasStopped) {
            return;
        }
        showNumberDelayed(countNum - 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }


    /**
     * Decrements before posting, so the runnable and onResume both see the number to show next.
     */
    private void showNumberDelayed(final int num) {
        countNum = num;
        handler.postDelayed(changeNumberRunnable, 650);
    }


    public ShortVideoCountdown setCountDownListener(CountDownListener countDownListener) {
        listener = countDownListener;
        return this;
    }

    public interface CountDownListener {
        void onCountDown();
        void onRestoreUI();
    }

    private void removeSelf() {
        // Committing after state is saved would throw IllegalStateException, so the removal is
        // skipped then.
        if (null != getFragmentManager() && !getFragmentManager().isStateSaved()) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

}
