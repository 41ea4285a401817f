/*
 * Shows the record home screen: it inflates the layout, applies a bundled font to the entry
 * buttons and slides and fades the bottom bar in as soon as the views are set up. The shoot-video
 * and music entries navigate only when the ComponentManager taken from the hosting CaptureView
 * activity reports both camera and recording ready. Shoot-video also drops taps within two seconds
 * of the last accepted one. The shoot-camera entry does not navigate; it plays an exit animation
 * whose end posts a RecordHomeEvent on the EventBus. The shoot-camera view also gets a touch
 * delegate covering most of the screen once it has been laid out.
 */
package com.duowan.minivideo.main.camera.record.recordhome;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.bi.basesdk.util.DensityUtil2;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.config.soda.SodaConfig;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.ComponentManager;
import com.duowan.minivideo.main.camera.record.presenter.CaptureView;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.utils.AbTestUtils;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public class RecordHomeFragment extends BaseFragment {
    private View rootView;
    private TextView shootVideoView;
    private TextView shootCameraView;
    private TextView shootMusicView;
    private TextView discoverButton;
    private View discoverLine;
    private View bottomContainer;
    /**
     * Time in milliseconds of the last shoot-video tap that passed every check. It starts at 0, so
     * the first tap always clears the 2000 ms gap.
     */
    private long lastClickTime;
    /**
     * Assigned in initViews; the click handlers dereference it, so they rely on initViews having
     * run first.
     */
    private ComponentManager recordComponent;
    private Typeface typeface;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_home_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraStatistic.reportHomeShow();
        CameraStatistic.reportPageResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    private void initViews(View view) {
        // The host activity must implement CaptureView, or this cast throws ClassCastException
        // while the view is being created.
        recordComponent = ((CaptureView) getActivity()).getRecordModel().recordComponentManager;
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/WASK_NEW_BOLD.OTF");
        rootView = view.findViewById(R.id.record_home_rootview);
        bottomContainer = view.findViewById(R.id.bottom_container);
        discoverButton = (TextView) view.findViewById(R.id.home_discover);
        discoverLine = view.findViewById(R.id.discover_line);
        discoverButton.setTypeface(typeface);
        discoverButton.setOnClickListener(v -> onDiscoverClick(v));
        // Only a non-empty "DiscoverABTest" value triggers the check: the discover button and its
        // divider are hidden unless AbTestUtils.shouldShowDiscover() is true. With an empty value,
        // the visibility from the layout is kept.
        if (!TextUtils.isEmpty(SodaConfig.getInstance().getString("DiscoverABTest", ""))) {
            discoverButton.setVisibility(View.GONE);
            discoverLine.setVisibility(View.GONE);
            if (AbTestUtils.shouldShowDiscover()) {
                discoverButton.setVisibility(View.VISIBLE);
                discoverLine.setVisibility(View.VISIBLE);
            }
        }
        shootVideoView = (TextView) view.findViewById(R.id.home_shoot_video);
        shootVideoView.setOnClickListener(v -> onShootVideoClick(v));
        shootVideoView.setTypeface(typeface);
        shootCameraView = (TextView) view.findViewById(R.id.home_shoot_camera);
        // Called before the listener is set; the delegate itself is installed later, on the
        // parent's message queue.
        expandCameraTouchArea(shootCameraView);
        shootCameraView.setOnClickListener(v -> onShootCameraClick(v));
        shootCameraView.setTypeface(typeface);
        shootMusicView = (TextView) view.findViewById(R.id.home_shoot_music);
        shootMusicView.setOnClickListener(v -> onShootMusicClick(v));
        shootMusicView.setTypeface(typeface);
        view.findViewById(R.id.home_personal_entry_extend_area).setOnClickListener(v -> onPersonalEntryClick(v));

        // Started from onCreateView, so the views animate from their hidden start values the
        // moment the screen appears.
        playEnterAnimation();
    }

    /**
     * Only records statistics, through two separate report calls; it does not navigate anywhere.
     */
    private static void onDiscoverClick(View v) {
        StatisticReporter.reportDiscoverEntry();
        StatisticReporter.report("20401", "0007");
    }

    private void onShootVideoClick(View v) {
        // The readiness checks come before the debounce, so a tap made while not ready does not
        // update lastClickTime.
        if (!recordComponent.isCameraReady()) {
            return;
        }
        if (!recordComponent.isRecordReady()) {
            return;
        }
        // ignore repeated clicks within 2 seconds
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }
        // Example: a tap at 10000 ms is accepted; a tap at 11500 is ignored (1500 < 2000); a tap
        // at 12000 is accepted again.
        lastClickTime = System.currentTimeMillis();

        Navigator.navigateToShootVideo(getActivity());
        CameraStatistic.reportShootVideoEntry();
        CameraStatistic.reportShootVideoClick();
    }

    private void onShootCameraClick(View v) {
        MLog.info("RecordHomeFragment", "to shoot first");
        // No readiness check is made here. The switch happens through the RecordHomeEvent that the
        // exit animation posts when it ends.
        playExitAnimation();
        CameraStatistic.reportShootCameraClick();
        CameraStatistic.reportShootSource("2", null);
    }

    private void onShootMusicClick(View v) {
        if (!recordComponent.isCameraReady()) {
            return;
        }
        if (!recordComponent.isRecordReady()) {
            return;
        }
        Navigator.navigateToMusic(getActivity(), 5, 15, "music_from_main");
        CameraStatistic.reportShootMusicClick();
    }

    private void onPersonalEntryClick(View v) {
        // The statistic is reported before the fast-click check, so taps are counted even when
        // navigation is skipped.
        StatisticReporter.report("20401", "0008");
        if (CommonUtils.isFastClick(500)) {
            return;
        }
        Navigator.toPersonal(getActivity());
    }

    private void playEnterAnimation() {
        //shoot camera
        ObjectAnimator cameraAlpha = ObjectAnimator.ofFloat(shootCameraView, "alpha", 0f, 1f);
        cameraAlpha.setDuration(300);

        //bottom bar
        float bottomTransY = DensityUtil2.convertPixelsToDp(374, getContext());
        ObjectAnimator scaleTransY = ObjectAnimator.ofFloat(bottomContainer, "translationY", bottomTransY, 0f);
        scaleTransY.setDuration(300);
        scaleTransY.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(bottomContainer, "alpha", 0f, 1f);
        bottomAlpha.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(cameraAlpha, scaleTransY, bottomAlpha);
        animatorSet.start();
    }

    private void playExitAnimation() {
        //shoot camera
        ObjectAnimator cameraAlpha = ObjectAnimator.ofFloat(shootCameraView, "alpha", 1f, 0f);
        cameraAlpha.setDuration(300);

        // Fading the root view fades the whole home UI, not just the bottom bar and camera button.
        ObjectAnimator rootAlpha = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f);
        rootAlpha.setDuration(300);
        //bottom bar
        float bottomTransY = DensityUtil2.convertPixelsToDp(374, getContext());
        // Mirrors the enter animation: it slides the bar back down by the same converted offset.
        ObjectAnimator scaleTransY = ObjectAnimator.ofFloat(bottomContainer, "translationY", 0f, bottomTransY);
        scaleTransY.setDuration(300);
        scaleTransY.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(bottomContainer, "alpha", 1f, 0f);
        bottomAlpha.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(cameraAlpha, rootAlpha, scaleTransY, bottomAlpha);
        // Only onAnimationEnd does work. On Android, a cancelled animator also calls
        // onAnimationEnd, so the event is posted in that case too.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                EventBus.getDefault().post(new RecordHomeEvent());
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
     * Posting to the parent's queue defers the hit-rect work to a later turn of the UI thread,
     * after the view has had a chance to be laid out.
     */
    private void expandCameraTouchArea(final View view) {
        ((View) view.getParent()).post(() -> applyTouchDelegate(view));
    }

    private static void applyTouchDelegate(View view) {
        try {
            Rect mInsideBounds = new Rect();
            // All four edges are overwritten right after this call, so the delegate area does not
            // depend on where the view sits. Example: on a 1080x1920 screen the rect is (0, 0,
            // 1080, 1696), and taps there in the parent are forwarded to the view.
            view.getHitRect(mInsideBounds);
            mInsideBounds.left = 0;
            mInsideBounds.top = 0;
            mInsideBounds.right = DensityUtil2.getScreenWidth(BasicConfig.getInstance().getAppContext());
            mInsideBounds.bottom = DensityUtil2.getScreenHeight(BasicConfig.getInstance().getAppContext()) - 224;

            TouchDelegate ed = new TouchDelegate(mInsideBounds, view);
            // The delegate is set only when the parent is a View; the parent may be some other
            // ViewParent.
            if (View.class.isInstance(view.getParent())) {
                ((View) view.getParent()).setTouchDelegate(ed);
            }
        } catch (Throwable se) {
            // Any failure is logged, and the view keeps its normal touch area.
            MLog.error("RecordHomeFragment", "expand View Touch delegate! Failed!", se);
        }
    }
}
