/*
 * Permission guide shown before recording. onCreate checks camera, microphone and both storage
 * permissions. If all are held, no layout is set, and onAllInitialized goes straight to
 * navigateNext once the storage check passes. Otherwise the guide layout shows one row per
 * permission; onStart resyncs the rows from the system, and each row requests its permission on
 * click. Once all three flags are true, navigation is posted after 500 ms. navigateNext opens
 * RecordActivity with the incoming extras, but a user who is neither logged in nor a guest first
 * goes through the draft-recovery check.
 */
package com.duowan.minivideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.basesdk.core.ModuleManager;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.community.RecordStatistics;
import com.duowan.minivideo.draft.DraftInfo;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.camera.record.draft.DraftRecoveryDialog;
import com.duowan.supervideo.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/guide/activity")
public class GuideActivity extends BaseActivity {

    String splashVideoName = "splash_video.mp4";
    String splashVideoDir = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/splash_video/";
    String splashVideoPath = splashVideoDir + splashVideoName;
    // 用户协议-声明
    String declareUrl = "https://www.policy.example/article/declare?lang=";
    /**
     * Holds the result of draftManager.checkAndShow. onDraftResult acts only while it is true, so
     * outcomes are ignored unless navigateNext actually showed the dialog.
     */
    private boolean draftOk = false;
    private boolean enabled = true;

    private int counter = 0;

    View cameraPermissionButton;
    View cameraPermissionGotButton;
    View cameraPermissionGotCheck;
    View microphonePermissionButton;
    View microphonePermissionGotButton;
    View microphonePermissionGotCheck;
    View storagePermissionButton;
    View storagePermissionGotButton;
    View storagePermissionGotCheck;

    /**
     * Row states, set only by the set...Checked and set...Unchecked helpers. checkAllGranted reads
     * all three.
     */
    boolean cameraGranted;
    boolean microphoneGranted;
    boolean storageGranted;

    /**
     * True only if all four permissions were held at onCreate. It is never updated afterwards, so
     * it decides once whether the guide layout exists at all.
     */
    boolean permissionsGranted;

    private DraftRecoveryDialog draftManager; // 草稿管理，用于注册监听器

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Checked before super.onCreate so the flag is already set for onInitData,
        // onAllInitialized and onStart, each of which branches on it.
        permissionsGranted = hasPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        super.onCreate(savedInstanceState);
        draftManager = new DraftRecoveryDialog(this);
        // Forwards the dialog outcome: whether a draft exists, plus its DraftInfo, which
        // onDraftResult does not use.
        draftManager.setOnResultListener((b, info) -> {
            onDraftResult(b, info);
        });
    }

    /**
     * isExist true opens the recorder; false finishes the guide without opening it.
     */
    private void onDraftResult(boolean isExist, DraftInfo info) {
        if (draftOk) {
            if (isExist) {
                startRecordActivity();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        enterImmersiveMode();
        // With all permissions already held, no layout is set and initViews is skipped, so the row
        // views stay null. onStart skips refreshPermissionState in the same case.
        if (!permissionsGranted) {
            setContentView(R.layout.activity_guide);
            initViews();
        }
    }

    @Override
    public void onAllInitialized() {
        super.onAllInitialized();
        // When isExternalStorageReady2 reports false, only the low-space dialog shows, and this
        // path does not navigate.
        if (!isExternalStorageReady2()) {
            showLowSpaceDialog();
        } else {
            retryAfterPermissions();
        }
    }

    public void retryAfterPermissions() {
        // Does nothing while permissionsGranted is false. In that case the guide rows drive
        // navigation through checkAllGranted instead.
        if (permissionsGranted) {
            proceedAfterPermissions();
        }
    }

    private void initViews() {

        MLog.info("BaseActivity", "initViews begin");

        cameraPermissionButton = findViewById(R.id.camera_permission_button);
        cameraPermissionGotButton = findViewById(R.id.camera_permission_got_button);
        cameraPermissionGotCheck = findViewById(R.id.icon_camera_permission_got_check);

        microphonePermissionButton = findViewById(R.id.microphone_permission_button);
        microphonePermissionGotButton = findViewById(R.id.microphone_permission_got_button);
        microphonePermissionGotCheck = findViewById(R.id.icon_microphone_permission_got_check);

        storagePermissionButton = findViewById(R.id.storage_permission_button);
        storagePermissionGotButton = findViewById(R.id.storage_permission_got_button);
        storagePermissionGotCheck = findViewById(R.id.icon_storage_permission_got_check);

        findViewById(R.id.camera_permission_button).setOnClickListener(view -> onCameraPermissionClick(view));
        findViewById(R.id.microphone_permission_button).setOnClickListener(view -> onMicrophonePermissionClick(view));
        findViewById(R.id.storage_permission_button).setOnClickListener(view -> onStoragePermissionClick(view));
        // The layout is the record module's guide too: its location row and "OK" (ask for all)
        // are that guide's; this one asks for each of its three permissions by its own row.
        findViewById(R.id.location_row).setVisibility(View.GONE);
        findViewById(R.id.got_all_button).setVisibility(View.GONE);
        setupPolicyText();
        findViewById(R.id.close).setOnClickListener(view -> onCloseClick(view));

        MLog.info("BaseActivity", "initViews end");

    }

    private void onCameraPermissionClick(View view) {
        // An already granted row ignores clicks. On grant the row is checked and checkAllGranted
        // may start navigation. Rationale and click reports use 1 for this row.
        if (cameraGranted) {
            return;
        }

        requestPermissionsWithDialog(new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                setCameraChecked();
                checkAllGranted();
                reportClick("1", "1");
            }

            @Override
            public void onDenied() {
                setCameraUnchecked();
                reportClick("1", "0");
            }

            @Override
            public void onRationaleNeeded() {
                RecordStatistics.reportPermissionRationale(1);
            }
        }, Manifest.permission.CAMERA);

    }

    private void onMicrophonePermissionClick(View view) {
        // Same flow as the camera row, reported with 2.
        if (microphoneGranted) {
            return;
        }

        requestPermissionsWithDialog(new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                setMicrophoneChecked();
                checkAllGranted();
                reportClick("2", "1");
            }

            @Override
            public void onDenied() {
                setMicrophoneUnchecked();
                reportClick("2", "0");
            }

            @Override
            public void onRationaleNeeded() {
                RecordStatistics.reportPermissionRationale(2);
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    private void onStoragePermissionClick(View view) {
        // Same flow, reported with 3. This row asks for write and read storage in one request.
        if (storageGranted) {
            return;
        }

        requestPermissionsWithDialog(new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                setStorageChecked();
                checkAllGranted();
                reportClick("3", "1");
            }

            @Override
            public void onDenied() {
                setStorageUnchecked();
                reportClick("3", "0");
            }

            @Override
            public void onRationaleNeeded() {
                RecordStatistics.reportPermissionRationale(3);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void setupPolicyText() {
        TextView policyText = findViewById(R.id.policy);
        // The span covers only part2; its start skips part1 and the single space between them.
        // With a 10-character part1 and an 8-character part2, the link spans offsets 11 to 19.
        String part1 = getResources().getString(R.string.policy_hint_part1);
        String part2 = getResources().getString(R.string.policy_hint_part2);

        TextView titleHint = findViewById(R.id.set_up_camera_hint);
        titleHint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/WASK_NEW_BOLD.OTF"));


        TextView needHintPermissionText = findViewById(R.id.need_permission_hint);
        needHintPermissionText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/WASK_NEW.OTF"));


        TextView cameraHitText = findViewById(R.id.use_camera_hint);
        cameraHitText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/WASK_NEW.OTF"));


        TextView microHintText = findViewById(R.id.use_microphone_hint);
        microHintText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/WASK_NEW.OTF"));

        TextView storageHintText = findViewById(R.id.use_storage_hint);
        storageHintText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/WASK_NEW.OTF"));


        policyText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/WASK_NEW.OTF"));


        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // The page URL gets the device locale string appended as the lang value.
        PolicyLinkSpan cp = new PolicyLinkSpan(this, declareUrl + DeviceUtils.getLocaleStringForWeb());

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(part1);
        sb.append(" ");
        sb.append(part2);
        sb.setSpan(cp, part1.length() + 1, part1.length() + 1 + part2.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyText.setText(sb);
    }

    /**
     * Each row's three views move together: the button is selected, and the got button and check
     * mark show, exactly when the flag is true.
     */
    private void setCameraUnchecked() {
        cameraPermissionButton.setSelected(false);
        cameraPermissionGotButton.setVisibility(View.GONE);
        cameraPermissionGotCheck.setVisibility(View.GONE);
        cameraGranted = false;
    }

    private void setCameraChecked() {
        cameraPermissionButton.setSelected(true);
        cameraPermissionGotButton.setVisibility(View.VISIBLE);
        cameraPermissionGotCheck.setVisibility(View.VISIBLE);
        cameraGranted = true;
    }

    private void setMicrophoneUnchecked() {
        microphonePermissionButton.setSelected(false);
        microphonePermissionGotButton.setVisibility(View.GONE);
        microphonePermissionGotCheck.setVisibility(View.GONE);
        microphoneGranted = false;
    }

    private void setMicrophoneChecked() {
        microphonePermissionButton.setSelected(true);
        microphonePermissionGotButton.setVisibility(View.VISIBLE);
        microphonePermissionGotCheck.setVisibility(View.VISIBLE);
        microphoneGranted = true;
    }

    private void setStorageUnchecked() {
        storagePermissionButton.setSelected(false);
        storagePermissionGotButton.setVisibility(View.GONE);
        storagePermissionGotCheck.setVisibility(View.GONE);
        storageGranted = false;
    }

    private void setStorageChecked() {
        storagePermissionButton.setSelected(true);
        storagePermissionGotButton.setVisibility(View.VISIBLE);
        storagePermissionGotCheck.setVisibility(View.VISIBLE);
        storageGranted = true;
    }

    /**
     * Re-reads the system state, so a permission granted or revoked elsewhere, such as in system
     * settings, updates the rows. If all are held, navigation follows.
     */
    private void refreshPermissionState() {
        if (hasPermissions(Manifest.permission.CAMERA)) {
            setCameraChecked();
        } else {
            setCameraUnchecked();
        }

        if (hasPermissions(Manifest.permission.RECORD_AUDIO)) {
            setMicrophoneChecked();
        } else {
            setMicrophoneUnchecked();
        }

        if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            setStorageChecked();
        } else {
            setStorageUnchecked();
        }

        checkAllGranted();
    }

    private void checkAllGranted() {
        if (cameraGranted && microphoneGranted && storageGranted) {
            // Navigation runs 500 ms later on the activity's handler, after the last row has been
            // marked checked.
            getHandler().postDelayed(() -> delayedNavigate(), 500);
        }
    }

    private void delayedNavigate() {
        navigateNext();
    }

    private void proceedAfterPermissions() {
        navigateNext();
    }

    private void navigateNext() {
        // Logged-in and guest users go straight to recording; others get the draft check first.
        if (AccountHelper.isLoggedIn() || AccountHelper.isGuestLoggedIn()) {
            startRecordActivity();
        } else {
            MLog.info("BaseActivity", "no user uid:" + AccountHelper.getUid());
            // 有草稿时先弹出恢复提示，结果在 onDraftResult 中处理
            draftOk = draftManager.checkAndShow();
            // When no dialog was shown, onDraftResult will not act, so recording starts here.
            if (!draftOk) {
                startRecordActivity();
            }
        }

    }

    private void startRecordActivity() {
        Intent intent = new Intent(this, RecordActivity.class);
        // replaceExtras copies all extras of the intent that opened the guide, so launch
        // parameters reach RecordActivity. Finishing removes the guide from the back stack.
        intent.replaceExtras(getIntent());
        startActivity(intent);
        finish();
    }

    static class PolicyLinkSpan extends ClickableSpan {

        Activity mActivity;
        String declareUrl;

        PolicyLinkSpan(Activity activity, String url) {
            mActivity = activity;
            declareUrl = url;
        }

        @Override
        public void onClick(View tv) {
            // ACTION_VIEW hands the URL to an app that can view it.
            Uri uri = Uri.parse(declareUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in a fixed colour, without the default underline.
            ds.setColor(Color.parseColor("#00ff90"));
            ds.setUnderlineText(false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so coming back from settings refreshes the rows
        // and logs another page show.
        if (!permissionsGranted) {
            refreshPermissionState();
            reportPageShow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionsGranted) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (permissionsGranted) {

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied whenever focus returns, for example after a permission dialog closes.
        if (hasFocus) {
            enterImmersiveMode();
        }
    }

    private void reportPageShow() {
        ModuleManager.getModule(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "20801", "0001");
    }

    /**
     * key1 names the row (1 camera, 2 microphone, 3 storage) and key2 the outcome (1 granted, 0
     * denied).
     */
    private void reportClick(String key1, String key2) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", key1);
        map.put("key2", key2);
        ModuleManager.getModule(HiidoReporter.class).reportEventWithProperties(AccountHelper.getUid(), "20801", "0002", map);
    }

    @Override
    protected boolean isRestartAllowed() {
        return false;
    }

}
