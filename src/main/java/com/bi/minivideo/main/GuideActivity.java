/*
 * Shows a permission guide before the app proceeds, and tracks camera, microphone, storage and
 * location grants in shared boolean fields. onWindowReady refreshes those fields from the system,
 * and showSettingsDialog dims the rows already granted; onCreate and the permission-request
 * callbacks run both, and onStart reruns the refresh while anything is still missing. When camera,
 * microphone and write storage are all granted, a delayed callback calls dispatchInitialized,
 * which subclasses supply; onInitialized calls it too, but only when all four are granted. The
 * sets of granted permissions are sent as analytics events in onCreate and onDestroy.
 */
package com.bi.minivideo.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.draft.Draft;
import com.bi.minivideo.main.camera.record.draft.DraftPromptDialogHelper;
import com.bi.utils.HiidoReporter;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

import tv.athena.klog.api.KLog;

public abstract class GuideActivity extends BaseActivity {

    /**
     * Written by onWindowReady; each flag is true when hasPermissions reports that single
     * permission as granted.
     */
    boolean cameraGranted;
    boolean microphoneGranted;
    boolean locationGranted;
    boolean storageGranted;
    /**
     * Set true only when all four flags are true, and no shown code clears it, so once true it
     * stays true for this activity.
     */
    boolean allPermissionsGranted;
    boolean locationPermissionAcquired;

    private DraftPromptDialogHelper draftPromptHelper;
    private boolean draftCheckPending = false;
    /**
     * Bound once so that removeCallbacks in scheduleCompletion finds the same instance that
     * postDelayed queued; a fresh method reference on each call would not match.
     */
    private final Runnable completionRunnable = this::onDelayedComplete;

    private void onDraftPromptResult(boolean allowDispatch, Draft draft) {
        // Acts only while draftCheckPending is true: a confirming answer dispatches
        // initialization, and any other answer finishes the activity.
        if (draftCheckPending) {
            if (allowDispatch) {
                dispatchInitialized();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceStat) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceStat);

        draftPromptHelper = new DraftPromptDialogHelper(this);
        draftPromptHelper.setConfirmListener(this::onDraftPromptResult);

        onWindowReady();

        showSettingsDialog();

        Map<String, String> extend = new HashMap<>(1);
        String imageType = "";

        // Builds a '#'-joined list of granted permissions; for example, camera and storage granted
        // without microphone gives "camera#photo", and none granted gives an empty string.
        if (hasPermissions(new String[]{Manifest.permission.CAMERA})) {
            imageType += "camera";
        }

        if (hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
            if (imageType.length() > 0) {
                imageType += "#";
            }
            imageType += "mircrophone";
        }

        if (hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            if (imageType.length() > 0) {
                imageType += "#";
            }
            imageType += "photo";
        }
        extend.put("key1", imageType);
        HiidoReporter.INSTANCE.reportMapEvent("14101", "0006", extend);
    }

    @Override
    public void initViews() {
        super.initViews();
        enterFullScreen();

        // The guide layout and its button are set up only when at least one of the four
        // permissions is missing.
        if (!allPermissionsGranted) {
            setContentView(R.layout.activity_guide);
            showGoToSettingsDialog();
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Skips the work once the activity is being torn down, so no dialog is shown on a
        // finishing window.
        if (!isDestroyed() && !isFinishing()) {
            // When external storage is not ready, the low-space dialog is shown and guide
            // completion is not reached from here.
            if (!isExternalStorageReady2()) {
                showLowSpaceDialog();
            } else {
                initHuaweiGestureBoost();
            }
        } else {
            KLog.info("BaseActivity", "Had Destroyed! Skip");
        }
    }

    public void initHuaweiGestureBoost() {
        // This path completes only with all four permissions, location included, unlike the
        // delayed path in scheduleCompletion.
        if (allPermissionsGranted) {
            completeGuide();
        }
    }

    private void showGoToSettingsDialog() {
        MLog.info("BaseActivity", "initViews begin");
        findViewById(R.id.got_all_button).setOnClickListener(this::onGotItClicked);

        createEnvSettingsDialog();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        MLog.info("BaseActivity", "initViews end");
    }

    private void onGotItClicked(View view) {
        // A click that isFastClick reports as too soon within its 1000 ms window is ignored, so a
        // double tap does not start two requests.
        if (CommonUtils.isFastClick(1000L)) {
            return;
        }

        HiidoReporter.INSTANCE.reportMapEvent("14101", "0026", new HashMap<>());
        // Both outcomes refresh the flags, which may schedule completion, and redraw the row
        // dimming; a location grant sets locationPermissionAcquired only once.
        requestPermissionsWithCheck(new PermissionCallbackEx() {
                    @Override
                    public void hasPermission() {
                        KLog.info("BaseActivity", " onPermissionCallback has per");
                        onWindowReady();
                        showSettingsDialog();
                        reportPermissionStatus("3", "1");
                        if (hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}) && !locationPermissionAcquired) {
                            locationPermissionAcquired = true;
                        }
                    }

                    @Override
                    public void noPermission() {
                        KLog.info("BaseActivity", " onPermissionCallback noPermission");
                        onWindowReady();
                        showSettingsDialog();
                        reportPermissionStatus("3", "0");
                    }

                    @Override
                    public void onPermissionDialogShow() {
                    }
                }, this::onPermissionResult,
                new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Success depends only on camera, microphone and write storage, as checked in
     * checkPermissionResults.
     */
    private boolean onPermissionResult(String[] permissions, int[] grantResults) {
        return checkPermissionResults(permissions, grantResults);
    }

    /**
     * The web locale string from DeviceUtils is appended to this base when the span is built.
     */
    String policyUrl = "https://www.shortvideo.example/article/declare?lang=";

    private void createEnvSettingsDialog() {
        TextView policy = findViewById(R.id.policy);
        String hint1 = getResources().getString(R.string.policy_hint_part1);
        String hint2 = getResources().getString(R.string.policy_hint_part2);
        policy.setMovementMethod(LinkMovementMethod.getInstance());
        PolicyLinkSpan privacyPolicy = new PolicyLinkSpan(this, policyUrl + DeviceUtils.getLocaleStringForWeb());
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(hint1);
        ssb.append(" ");
        ssb.append(hint2);
        // The span covers hint2 alone: with hint1 of length 5 and hint2 of length 7, it runs from
        // 6 to 13 and skips the joining space at index 5.
        ssb.setSpan(privacyPolicy, hint1.length() + 1, hint1.length() + 1 + hint2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policy.setText(ssb);
    }


    /**
     * Granted rows are drawn at alpha 0.4 and missing ones at 0.8, for both the icon and the hint
     * text.
     */
    private void showSettingsDialog() {
        // 相机权限图标
        findViewById(R.id.icon_camera).setAlpha(cameraGranted ? 0.4f : 0.8f);

        // 相机权限文字
        findViewById(R.id.use_camera_hint).setAlpha(cameraGranted ? 0.4f : 0.8f);

        // 麦克风权限图标
        findViewById(R.id.icon_microphone).setAlpha(microphoneGranted ? 0.4f : 0.8f);

        // 麦克风权限文字
        findViewById(R.id.use_microphone_hint).setAlpha(microphoneGranted ? 0.4f : 0.8f);

        // 存储权限图标
        findViewById(R.id.icon_storage).setAlpha(storageGranted ? 0.4f : 0.8f);

        // 存储权限文字
        findViewById(R.id.use_storage_hint).setAlpha(storageGranted ? 0.4f : 0.8f);

        // 定位权限图标
        findViewById(R.id.icon_location).setAlpha(locationGranted ? 0.4f : 0.8f);

        // 定位权限文字
        findViewById(R.id.use_location_hint).setAlpha(locationGranted ? 0.4f : 0.8f);
    }

    private void onWindowReady() {
        cameraGranted = hasPermissions(new String[]{Manifest.permission.CAMERA});
        microphoneGranted = hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
        storageGranted = hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        locationGranted = hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});

        // Location counts here but not in scheduleCompletion, so completion can be scheduled while
        // allPermissionsGranted stays false.
        if (cameraGranted && microphoneGranted && storageGranted && locationGranted) {
            allPermissionsGranted = true;
        }

        scheduleCompletion();
    }

    private void scheduleCompletion() {
        // Completion needs only camera, microphone and write storage, and it runs 500 ms later.
        // A qualifying call replaces any callback still pending, so only the latest one runs.
        if (cameraGranted && microphoneGranted && storageGranted) {
            getHandler().removeCallbacks(completionRunnable);
            getHandler().postDelayed(completionRunnable, 500L);
        }
    }

    private void onDelayedComplete() {
        dispatchInitialized();
    }

    private void completeGuide() {
        dispatchInitialized();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While anything is still missing, each start rereads the grants, and that refresh can
        // also schedule completion.
        if (!allPermissionsGranted) {
            onWindowReady();
            onStartHook();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 202:
                hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //permission report
        Map<String, String> map = new HashMap<>(2);
        String str = "";
        boolean cameraCheck = false;
        boolean micphoneCheck = false;
        boolean locationCheck = false;
        boolean storageCheck = false;
        // Builds the same '#'-joined list as in onCreate, with "location" appended last when
        // granted.
        if (hasPermissions(new String[]{Manifest.permission.CAMERA})) {
            cameraCheck = true;
            str += "camera";
        }
        if (hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
            if (str.length() > 0) {
                str += "#";
            }
            micphoneCheck = true;
            str += "mircrophone";
        }
        if (hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            if (str.length() > 0) {
                str += "#";
            }
            storageCheck = true;
            str += "photo";
        }
        if (hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            if (str.length() > 0) {
                str += "#";
            }
            locationCheck = true;
            str += "location";
        }
        String guideResult;
        // The result code is "3" when all four are granted, "1" when only location is missing, and
        // "2" otherwise; for example, camera and storage without microphone gives "2".
        if (cameraCheck && micphoneCheck && storageCheck && locationCheck) {
            guideResult = "3";
        } else if (cameraCheck && micphoneCheck && storageCheck) {
            guideResult = "1";
        } else {
            guideResult = "2";
        }
        map.put("key1", guideResult);
        map.put("key2", str);
        HiidoReporter.INSTANCE.reportMapEvent("14101", "0007", map);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (allPermissionsGranted) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (allPermissionsGranted) {

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplies full screen whenever the window regains focus, not only once in initViews.
            enterFullScreen();
        }
    }

    /**
     * Called by the delayed completion callback and by completeGuide; subclasses decide what
     * follows the guide.
     */
    abstract void dispatchInitialized();

    private void onStartHook() {
    }

    private void reportPermissionStatus(String k1, String k2) {
        Map<String, String> extend = new HashMap<>();
        extend.put("key1", k1);
        extend.put("key2", k2);
    }

    public boolean checkPermissionResults(@NonNull String[] permissions,
                                          @NonNull int[] grantResults) {


        //Make sure it's not a cancelled prompt that didn't actually complete
        if (grantResults.length < 1) {
            return false;
        }

        // Arrays of different lengths count as failure instead of being indexed, which avoids
        // reading past the shorter one.
        if (permissions.length != grantResults.length) {
            return false;
        }
        // Only camera, record audio and write storage must be granted; for example, camera granted
        // with location denied returns true, while a denied microphone returns false.
        for (int i = 0; i < permissions.length; i++) {
            if ((permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)
                    || permissions[i].equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)
                    || permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clickable span that opens its URL with an ACTION_VIEW intent started from the given
     * activity.
     */
    static class PolicyLinkSpan extends ClickableSpan {
        Activity activity;
        String url;

        PolicyLinkSpan(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Draws the link text in a fixed color without the default underline.
            ds.setColor(Color.parseColor("#" + "00ff90"));
            ds.setUnderlineText(false);
        }
    }
}
