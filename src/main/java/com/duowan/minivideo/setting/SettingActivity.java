/*
 * Runs the settings screen. Each row opens another screen or web page, reports a click, or
 * confirms and performs logout, and only debuggable builds show the environment row. A bus binder
 * is created and bound in onCreate and unbound in onDestroy, so feedback events raise toasts only
 * while the screen lives. The package-private cache methods are the ones CacheClearSubscriber and
 * CacheSizeSubscriber call inside a Single. They ask RequestManager to clean its cache, and they
 * clear or measure the Glide image cache and the splash folder under the app cache dir.
 */
package com.duowan.minivideo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.duowan.basesdk.core.ModuleManager;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.event.FeedbackDoneEvent;
import com.duowan.minivideo.event.SuggestSubmitEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.setting.env.EnvSettingActivity;
import com.duowan.minivideo.config.HostUrls;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;
import com.yymobile.core.ent.event.EntErrorEvent;
import com.yymobile.core.ent.event.EntResponseEvent;

import java.io.File;

/**
 * Setting.
 */
public class SettingActivity extends BaseActivity {

    public static final String TAG = "SettingActivity";

    private LinearLayout backButton;
    private LinearLayout environmentButton;
    private LinearLayout videoPreviewButton;
    private LinearLayout feedbackButton;
    private LinearLayout aboutButton;
    private View logoutButton;
    private EventBinder eventBinder14;

    private long lastEventTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        // Only debuggable builds force the environment row visible; in other builds it keeps the
        // visibility the layout gives it.
        if (BasicConfig.getInstance().isDebuggable()) {
            environmentButton.setVisibility(View.VISIBLE);
        }

        if (eventBinder14 == null) {
            eventBinder14 = new BusEventBinder<>();
        }
        eventBinder14.bindEvent(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initViews() {
        backButton = findViewById(R.id.ll_back);
        backButton.setOnClickListener(this::onBackClick);

        environmentButton = findViewById(R.id.ll_environment);
        environmentButton.setOnClickListener(this::onEnvironmentClick);

        videoPreviewButton = findViewById(R.id.ll_video_preview);
        videoPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive while the activity is finishing, so it returns before
                // navigating or reporting.
                if (!isActivityAlive()) {
                    return;
                }

                // With no network the page could not load, so a toast is shown and neither
                // navigation nor the report happens.
                if (!isNetworkAvailable()) {
                    showToast(R.string.str_network_less);
                    return;
                }

                Navigator.toWebPage(SettingActivity.this,
                        HostUrls.VIDEO_PREVIEW + "?lang=" + DeviceUtils.getLocaleStringForWeb(),
                        getString(R.string.video_preview),
                        false,
                        true,
                        false
                );

                ModuleManager.getModule(HiidoReporter.class).reportEvent(AccountHelper.getUid(),
                        "20402", "0004");
            }
        });

        feedbackButton = findViewById(R.id.ll_feed_back);
        feedbackButton.setOnClickListener(this::onFeedbackClick);

        aboutButton = findViewById(R.id.ll_about);
        aboutButton.setOnClickListener(this::onAboutClick);

        logoutButton = findViewById(R.id.ll_logout);
        // A hidden (GONE) row cannot be clicked, so logged-out users cannot reach the logout
        // listener attached below.
        if (!AccountHelper.isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
        }
        logoutButton.setOnClickListener(this::onLogoutClick);

    }

    private void onBackClick(View view) {
        finish();
    }

    private void onEnvironmentClick(View view) {
        startActivity(new Intent(this, EnvSettingActivity.class));
    }

    private void onFeedbackClick(View view) {

        Navigator.toSuggest(this, null);

        ModuleManager.getModule(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "20402", "0002");
    }


    private void onAboutClick(View view) {
        Navigator.toAbout(this);

        ModuleManager.getModule(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "20402", "0003");
    }

    private void onLogoutClick(View view) {
        // The click is reported before the dialog opens, so it counts even when the user then
        // cancels.
        StatisticReporter.reportEvent("20402", "0006");
        new ConfirmDialog.Builder()
                .title(getString(R.string.logout_confirm))
                .cancelText(getString(R.string.btn_cancel))
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Logout only happens on confirm, and the settings screen then closes
                        // itself.
                        MLog.info(TAG, "User Log out!");
                        AccountHelper.logout(SettingActivity.this);
                        finish();
                    }
                }).build().show(SettingActivity.this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventBinder14 != null) {
            eventBinder14.unBindEvent();
        }
    }

    @BusEvent
    public void onSendFeedback(FeedbackDoneEvent feedbackDoneEvent) {
        // SuggestActivity closes itself on this same event. This screen shows the success toast
        // unless it is already finishing.
        if (!isActivityAlive()) return;
        showToast(R.string.str_feedback_success, 2);
    }

    @BusEvent
    public void onSuggestUploading(SuggestSubmitEvent event) {
        if (!isActivityAlive()) return;
        showToast(R.string.str_uploading_suggest, 2);
    }

    @BusEvent(sync = true)
    public void onEntResponse(EntResponseEvent entEvent) {
    }

    @BusEvent(sync = true)
    public void onEntError(EntErrorEvent entEvent) {
    }

    final static ResponseListener<Object> cacheCleanListener = new ResponseListener<Object>() {
        @Override
        public void onResponse(Object response) {
        }
    };

    final static ResponseErrorListener cacheErrorListener = new ResponseErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {

        }
    };

    final void clearRemoteCache() {
        // The request's outcome goes only to the two static listeners, whose callbacks are empty,
        // so callers such as CacheClearSubscriber learn nothing about its success.
        RequestManager.instance().submitCacheCleanRequest(cacheCleanListener, cacheErrorListener);
    }

    final void clearGlideCache() {
        // Glide requires clearDiskCache to run off the main thread, so it belongs inside the
        // Single built by CacheClearSubscriber rather than in a click handler.
        Glide.get(getApplicationContext()).clearDiskCache();
    }


    final void clearExtraCache() {
        // do nothing
    }

    final void clearSplashCache() {
        // This is the same folder getSplashCacheSize measures, so after clearing, the next size
        // read for it is 0 unless new files appear or a delete fails.
        String splashFilePath = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath() + File.separator + "splash";

        File splashFile = new File(splashFilePath);
        if (!splashFile.exists()) {
            return;
        }

        File[] files = splashFile.listFiles();
        if (files != null && files.length > 0) {
            // Only regular files directly inside the folder are deleted. Subfolders and the folder
            // itself remain, and the delete result is not checked.
            for (File file : files) {
                if (file != null && file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        }
    }


    private String getImageCacheDirPath() {
        // image_manager_disk_cache is Glide's default disk cache folder name, so this is the
        // folder that clearGlideCache empties.
        return getApplicationContext().getCacheDir() + File.separator + "image_manager_disk_cache";
    }

    final long getImageCacheSize() {
        String imageCacheDirPath = getImageCacheDirPath();
        File imageCacheDir = new File(imageCacheDirPath);
        // A missing path, or a path that is a plain file, counts as 0 rather than an error.
        if (!imageCacheDir.exists() || !imageCacheDir.isDirectory()) {
            return 0;
        }

        long size = 0;
        File[] files = imageCacheDir.listFiles();
        // listFiles returns null on an I/O error, which is treated as an empty cache.
        if (files == null) {
            return 0;
        }

        // Only top-level files are summed, and files in subfolders are not counted. Files of 100,
        // 200 and 300 bytes give 600.
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null && files[i].isFile()) {
                size += files[i].length();
            }
        }
        return size;
    }

    final long getSplashCacheSize() {
        String splashCacheDirPath = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath() + File.separator + "splash";
        File splashCacheDir = new File(splashCacheDirPath);
        if (!splashCacheDir.exists()) {
            return 0;
        }
        long size = 0;
        File[] files = splashCacheDir.listFiles();
        // The same top-level-only sum as getImageCacheSize, so two 50-byte splash files give 100.
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null && file.isFile() && file.exists()) {
                    size += file.length();
                }
            }
        }
        return size;
    }
}
