/*
 * Controls a group of entry views: shoot label, magic-video label, triangle, MV label and red dot.
 * It also runs a guide bubble that shakes on a timer. setEntryVisibility is where the group's
 * visibility is set, and it consults the stored prefs "KEY_HIDE_MV_RED_DOT" and
 * "HIDE_MATERIALMV_ENTRY". The shake runs as an RxJava interval on the main thread, held in
 * disposables. Hiding the guide, tapping the MV or magic label, and onDestroy clear it. Every call
 * in this class passes (false, false), so those paths hide the group.
 */
package com.bi.minivideo.main.camera.record.component.material;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.basesdk.login.LoginHelper;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import tv.athena.klog.api.KLog;

import java.util.concurrent.TimeUnit;

public class NewMaterialMvEntryComponent extends RecordComponent {
    private TextView shootTv;
    private ImageView shapeTriangle;
    private TextView txtGuideMagic;
    private TextView magicVideoTxt;
    private TextView mvTxt;
    private ImageView mvRedDot;
    /**
     * clear() disposes the held subscriptions but leaves the container usable, so a later
     * startRepeatAnimation can add again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void setView(View view) {
        super.setView(view);
        shootTv = (TextView) view.findViewById(R.id.shoot_tv);
        magicVideoTxt = (TextView) view.findViewById(R.id.magicvideo_txt);
        shapeTriangle = (ImageView) view.findViewById(R.id.shape_triange);
        txtGuideMagic = (TextView) view.findViewById(R.id.txt_guide_magic);
        mvTxt = (TextView) view.findViewById(R.id.mv_txt);
        mvRedDot = view.findViewById(R.id.mv_red_dot);

        magicVideoTxt.setOnClickListener(v -> onMagicVideoClick(v));
        txtGuideMagic.setOnClickListener(v -> onGuideClick(v));
        mvTxt.setOnClickListener(v -> onMvTextClick(v));

        // The group starts hidden as soon as the views are bound.
        hideEntries();
    }

    private void onMagicVideoClick(View v) {
        onJumpClick();
    }

    private void onGuideClick(View v) {
        hideGuideWithReport();
    }

    private void onMvTextClick(View v) {
        closeRedDot();
    }

    public void hideEntries(){
        // Both branches hide the group, so the result does not depend on mBreakPoints.
        if (recordModel.mBreakPoints <= 0) {
            setEntryVisibility(false, false);
        } else {
            setEntryVisibility(false, false);
        }
    }

    public void forceCloseGuide(){
        // Acts only when the beauty flag is on; LocalVideoComponent.openLocalVideo calls this.
        if(VideoRecordConstants.enableBeauty){
            KLog.info("NewMaterialMvEntryComponent", "forceCloseGuide");
            hideGuideView(true);
        }
    }

    private void hideGuideWithReport() {
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "14101", "0035");
        hideGuideView(false);
    }

    private void closeRedDot(){
        if(activity != null && activity instanceof RecordActivity){
            // The 800 ms throttle runs before any side effect. The stored red-dot pref then makes
            // setEntryVisibility keep the dot hidden on later shows.
            if (CommonUtils.isFastClick(800)) {
                return;
            }
            mvRedDot.setVisibility(View.INVISIBLE);
            ((RecordActivity) activity).checkCameraMicPermission(true);
            CommonPref.instance().putBoolean("KEY_HIDE_MV_RED_DOT", true);
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "14101", "0033");
            hideGuideView(false);
            disposables.clear();
        }
    }

    private void hideGuideView(boolean isForceClose){
        if (activity instanceof RecordActivity) {
            // Only a visible guide is closed. Storing the pref stops setEntryVisibility from
            // showing it again. Clearing disposables before clearAnimation means no further tick
            // can restart the shake.
            if(txtGuideMagic.getVisibility() == View.VISIBLE){
                KLog.info("NewMaterialMvEntryComponent", "forceCloseGuide====");
                CommonPref.instance().putBoolean("HIDE_MATERIALMV_ENTRY", true);
                disposables.clear();
                txtGuideMagic.clearAnimation();
                txtGuideMagic.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Set all entry visibility.
     */
    private void setEntryVisibility(boolean isVisible, boolean isShowMagic){
        int vis = isVisible ? View.VISIBLE : View.INVISIBLE;

        shootTv.setVisibility(vis);
        // With isShowMagic false the magic label becomes GONE and leaves the layout, while the
        // other views only turn INVISIBLE.
        if (!isShowMagic) {
            magicVideoTxt.setVisibility(View.GONE);
        } else {
            magicVideoTxt.setVisibility(vis);
        }
        shapeTriangle.setVisibility(vis);
        mvTxt.setVisibility(vis);
        if (isVisible) {
            // While the group is visible, the red dot shows until the pref has been stored.
            final boolean isHideReddot = CommonPref.instance().getBoolean("KEY_HIDE_MV_RED_DOT", false);
            if(isHideReddot){
                mvRedDot.setVisibility(View.INVISIBLE);
            }else{
                mvRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            mvRedDot.setVisibility(View.INVISIBLE);
        }
        // The guide appears and starts shaking only when the group is visible, the magic label is
        // shown and the guide pref is unset.
        if (isVisible && isShowMagic) {
            final boolean isHideGuide = CommonPref.instance().getBoolean("HIDE_MATERIALMV_ENTRY", false);
            if (!isHideGuide) {
                txtGuideMagic.setVisibility(View.VISIBLE);
                startRepeatAnimation(txtGuideMagic);
            } else {
                txtGuideMagic.setVisibility(View.INVISIBLE);
            }
        } else {
            txtGuideMagic.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshEntries(){
        setEntryVisibility(false, false);
    }

    private void startRepeatAnimation(final View view) {
        KLog.info("NewMaterialMvEntryComponent", "repeatAnimation " + view);
        // The first tick comes after 1000 ms, then one every 6000 ms, delivered on the main
        // thread. Each call adds another subscription, and only disposables.clear() cancels them.
        disposables.add(Observable.interval(1000L, 6000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe((Long aLong) -> onIntervalTick(view, aLong),
                       NewMaterialMvEntryComponent::logRepeatError));
    }

    private void onIntervalTick(View view, Long aLong) throws Exception {
        KLog.debug("NewMaterialMvEntryComponent", "repeatAnimation interval " + aLong);
        playShakeAnimation(view);
    }

    /**
     * An error ends the interval, so shaking stops after this log.
     */
    private static void logRepeatError(Throwable throwable) throws Exception {
        KLog.error("NewMaterialMvEntryComponent", "repeatAnimation ", throwable);
    }

    private void playShakeAnimation(final View view) {
        KLog.info("NewMaterialMvEntryComponent", "startAnimation== " + view);
        // Ticks while the view is null or not visible do nothing, so a hidden guide does not
        // animate.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // Moves the view down by 0.07 of its own height. With 5 reverse repeats there are 6
            // passes of 350 ms, 2100 ms in all, ending at the start position well inside the 6000
            // ms period.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.07f
            );
            animation.setRepeatCount(5);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setDuration(350);
            view.startAnimation(animation);
        }
    }

    @Override
    public void onResetCaptureUI() {
        hideEntries();
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing stops interval ticks that would otherwise keep touching this component's views.
        disposables.clear();
    }

    private void onJumpClick() {
        // A 1000 ms throttle. The steps after it only hide the guide, stop the interval and report
        // event 0032.
        if (CommonUtils.isFastClick(1000)) {
            return;
        }
        KLog.info("NewMaterialMvEntryComponent", "jumpMaterialPage");
        hideGuideView(false);
        disposables.clear();
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "14101", "0032");
    }

    @Override
    public String getComponentName() {
        return "NewMaterialMvEntryComponent";
    }

    public void restoreMvEntry() {
        // A restore hides the group the same way as refreshEntries.
        refreshEntries();
    }
}
