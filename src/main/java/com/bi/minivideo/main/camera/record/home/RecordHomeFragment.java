/*
 * Entry screen of the recording flow: it inflates the home layout, plays a slide-and-fade
 * entrance, and wires its buttons to statistics reporting and navigation. The host activity must
 * implement IVideoRecordView, because its record model supplies the ComponentManager that lets the
 * video and music buttons act only when it is ready and idle. The camera button does not navigate
 * directly; it plays the exit animation, and the end of that animation posts
 * RecordHomeShownMessage on EventBus2. The video button is also debounced with a two-second window
 * kept in lastShootClickTime.
 */
package com.bi.minivideo.main.camera.record.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.util.DensityUtil;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.presenter.IVideoRecordView;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.data.statistic.StatisticManager;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.utils.ClickGuard;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public class RecordHomeFragment extends BaseFragment {

    private static final String TAG = "RecordHomeFragment";

    private View rootView;
    private View bottomContainer;

    private long lastShootClickTime;
    private Typeface typeface;

    /**
     * Shared with the host activity's record model; its ready and idle state decides whether the
     * video and music buttons do anything.
     */
    private ComponentManager shootComponent;

    private TextView discoverView;
    private View discoverLine;

    private TextView shootVideoView;
    private TextView shootCameraView;
    private TextView shootMusicView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_home_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the stage-1 report is sent again and the record info is cleared
        // each time the screen comes back.
        RecordStatisticReporter.reportStage1();
        RecordStatisticReporter.resetRecordInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initViews(View view) {
        // Throws ClassCastException if the host activity does not implement IVideoRecordView.
        shootComponent = ((IVideoRecordView) getActivity()).getRecordModel().recordComponentManager;
        rootView = view.findViewById(R.id.record_home_rootview);
        bottomContainer = view.findViewById(R.id.bottom_container);
        discoverView  = view.findViewById(R.id.home_discover);
        discoverLine = view.findViewById(R.id.discover_line);
        discoverView.setTypeface(typeface);
        discoverView.setOnClickListener(RecordHomeFragment::onDiscoverClick);

        shootVideoView = view.findViewById(R.id.home_shoot_video);
        shootVideoView.setOnClickListener(this::onShootVideoClick);
        shootVideoView.setTypeface(typeface);

        shootCameraView = view.findViewById(R.id.home_shoot_camera);
        // Posted to the parent, so the enlarged touch area is set up only after this layout pass.
        expandTouchArea(shootCameraView);
        shootCameraView.setOnClickListener(this::onShootCameraClick);
        shootCameraView.setTypeface(typeface);

        shootMusicView = view.findViewById(R.id.home_shoot_music);
        shootMusicView.setOnClickListener(this::onShootMusicClick);
        shootMusicView.setTypeface(typeface);

        View personalEntryView = view.findViewById(R.id.home_personal_entry_extend_area);
        personalEntryView.setOnClickListener(RecordHomeFragment::onPersonalEntryClick);

        playEnterAnimation();
    }

    private static void onDiscoverClick(View view) {
        StatisticManager.getInstance().sendEvent("20401", "0007");
    }

    private void onShootVideoClick(View view) {
        if (shootComponent.isReady() && shootComponent.isIdle()) {
            // Debounce: after a click accepted at 10000 ms, a click at 11500 ms (1500 ms later) is
            // ignored, and one at 12100 ms opens the videos again. The timestamp moves only when a
            // click is accepted; clicks made while not ready or not idle leave it unchanged.
            if (System.currentTimeMillis() - lastShootClickTime < 2000) {
                return;
            }
            lastShootClickTime = System.currentTimeMillis();
            VideoNavigator.openLocalVideos(getActivity());
            RecordStatisticReporter.reportRecordEnter();
            RecordStatisticReporter.reportStage3();
        }
    }

    private void onShootCameraClick(View view) {
        MLog.info(TAG, "to shoot first");
        // The hand-off to shooting happens when this animation ends, through the message posted in
        // its listener.
        playExitAnimation();
        RecordStatisticReporter.reportStage2();
        RecordStatisticReporter.reportMusicAction("2",null);
    }

    private void onShootMusicClick(View view) {
        // Unlike the video button, this has no time-based debounce.
        if (shootComponent.isReady() && shootComponent.isIdle()) {
            VideoNavigator.openMusicStore(getActivity(), 5, 15, "music_from_main");
            RecordStatisticReporter.reportStage4();
        }
    }

    private static void onPersonalEntryClick(View view) {
        // Sent before the ClickGuard check, so every tap is reported, including taps ClickGuard
        // treats as fast.
        StatisticManager.sendEvent("20401", "0008");
        if (ClickGuard.isFastClick()) {
            return;
        }
    }

    /**
     * Three 300 ms animators run together: the camera button fades in while the bottom container
     * fades in and slides up from 374dp below its place, speeding up as it goes.
     */
    private void playEnterAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shootCameraView, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(300);

        ObjectAnimator bottomObjectAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", DensityUtil.dpToPx(374, getContext()), 0f);
        bottomObjectAnimator.setDuration(300);
        bottomObjectAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomContainer, "alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator,bottomObjectAnimator, alphaAnimator);
        animatorSet.start();
    }

    /**
     * The reverse of the entrance, with the whole root view also fading out over the same 300 ms.
     */
    private void playExitAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shootCameraView, "alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(300);

        ObjectAnimator rootAnim = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f);
        rootAnim.setDuration(300);

        ObjectAnimator bottomObjectAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", 0f, DensityUtil.dpToPx(374, getContext()));
        bottomObjectAnimator.setDuration(300);
        bottomObjectAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomContainer, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator,rootAnim, bottomObjectAnimator, alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the message is posted
                // whether the animation finishes or is cancelled.
                tv.athena.core.sly.EventBus2.post(new RecordHomeShownMessage());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 扩大 view 的可点击区域
     */
    private void expandTouchArea(View view) {
        ((View)view.getParent()).post(() -> expandTouchDelegate(view));
    }

    /**
     * Replaces the view's hit rectangle with a region from the top-left corner to the full screen
     * width and to the screen height minus 224 pixels; on a 1080x2340 screen that is (0, 0, 1080,
     * 2116). Touches on the parent inside that region are forwarded to the view.
     */
    private static void expandTouchDelegate(View view) {
        try {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.left = 0;
            bounds.top = 0;
            Context context = BasicConfig.getInstance().getAppContext();
            bounds.right = DensityUtil.getScreenWidth(context);
            bounds.bottom = DensityUtil.getScreenHeight(context) - 224;

            TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
            // The delegate is installed only when the parent is a View, and any error is logged
            // rather than thrown.
            if (View.class.isInstance(view.getParent())) {
                ((View) view.getParent()).setTouchDelegate(touchDelegate);
            }
        } catch (Throwable t) {
            MLog.error(TAG, "expand View Touch delegate! Failed!", t);
        }
    }
}
