/*
 * Start-up splash screen that shows a promotional image from the cached start configuration, with
 * a skip countdown, before closing. The JSON under START_CONFIG is parsed, and one entry that
 * passes isVaildData is picked by weight. Its image loads from a cached file when one exists, or
 * from its URL otherwise. Failures and skipped cases call onSplashFinished and then
 * finishIfNotScheme, which keeps the screen open only for sodamobile scheme intents outside the
 * push authority. Show, click and skip events collect in statEntries and are reported from a
 * background thread five seconds after the activity is destroyed.
 */
package com.duowan.minivideo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.baseapi.service.splash.ISplashService;
import com.duowan.baseapi.startup.IStartupCore;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.CountdownTimer;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.supervideo.R;
import com.google.gson.Gson;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

@Route(path = "/Splash/Activity/")
public class SplashActivity extends BaseActivity {
    ImageView splashImage;
    TextView timerText;
    /**
     * Set only when an entry is shown. Nulled once the countdown finishes or the user skips.
     */
    CountdownTimer countDownTimer;
    /**
     * Pairs of event code and start-config id. Filled on the UI thread and read by uploadStats
     * after onDestroy.
     */
    private List<Map.Entry<String, String>> statEntries = new ArrayList<>();
    /**
     * Read when the countdown ends; while false, the screen stays open after the countdown.
     */
    boolean finishOnCountdownEnd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStateManager.getInstance().setStatus(1);
        super.onCreate(savedInstanceState);
        Env env = Env.getInstance();
        env.applyUriSetting(env.getUriSetting());
        enterImmersiveMode();
        CommonPref.instance().putBoolean("SPLASH_SKIP", false);

        // Paired with the stop in onAllInitialized, so the ticker runs from creation until
        // initialisation completes.
        RapidBoot.sTicker.start(this + " onUIReady");
    }

    @Override
    public void onInitData() {
        super.onInitData();
        setContentView(R.layout.activity_splash);
        splashImage = findViewById(R.id.splash_img);
        timerText = findViewById(R.id.timer_text);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finishIfNotScheme();
    }

    @Override
    public void onAllInitialized() {
        // Returns before any work when the screen is already finishing or, on API 17 and up where
        // isDestroyed exists, already destroyed.
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        RapidBoot.sTicker.stop(this + " onUIReady");

        super.onAllInitialized();

        // When storage is not ready, the low-space dialog is shown in place of the splash image.
        // The start-up preparation below runs in both cases.
        if (!isExternalStorageReady2()) {
            showLowSpaceDialog();
        } else {
            showStartConfigSplash();
        }

        ServiceLocator.get(IStartupCore.class).prepare();

        // The config preload is handed to YYTaskExecutor, so building the request does not run on
        // this thread.
        if (ServiceLocator.get(IStartupCore.class).shouldPreloadConfig()) {
            YYTaskExecutor.execute(
                    () -> requestCommonConfig());
        }
    }


    private static void requestCommonConfig() {
        PreloadManager.INSTANCE.requestCommonConfigData();
    }

    private boolean isSchemeLaunch() {
        Uri uri = getIntent().getData();
        MLog.info("SplashActivity", "handleScheme uri=" + uri);
        if (uri != null && "sodamobile".equals(uri.getScheme())
                && !"push".equals(uri.getAuthority())) {
            return true;
        }
        return false;
    }

    /**
     * Scheme launches keep the screen alive after the splash ends; any other launch closes it.
     */
    private void finishIfNotScheme() {
        if (!isSchemeLaunch()) {
            finish();
        }
    }

    private void onSplashFinished() {
        ISplashService splashService =
                ServiceManager.getInstance().getService(ISplashService.class);
        splashService.showSplash();
    }

    /**
     * Returns early with no image when START_CONFIG is empty, when services are already
     * initialised, or when the push or outer-intent flag is set. Otherwise it parses the config
     * and shows one weighted entry.
     */
    private void showStartConfigSplash() {

        String result = CommonPref.instance().getString("START_CONFIG");
        if (result == null || result.length() <= 0) {
            onSplashFinished();
            finishIfNotScheme();
            return;
        }
        // Both source flags are cleared in this branch and in the path below, so a push or outer
        // launch suppresses the splash only once.
        if (isServiceInitialized() || PreferenceStore.getInstance()
                .getBoolean("Source_From_Push_Key", false)
                || PreferenceStore.getInstance()
                .getBoolean("Source_From_Outer_Intent",
                        false)) {
            PreferenceStore.getInstance().putBoolean("Source_From_Push_Key", false);
            PreferenceStore.getInstance().putBoolean(
                    "Source_From_Outer_Intent", false);
            splashImage.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            onSplashFinished();
            finishIfNotScheme();
            return;
        }
        PreferenceStore.getInstance().putBoolean("Source_From_Push_Key", false);
        PreferenceStore.getInstance().putBoolean(
                "Source_From_Outer_Intent", false);

        Gson gson = new Gson();
        try {
            StartConfigResult startConfiguration = gson.fromJson(result, StartConfigResult.class);
            if (FP.empty(startConfiguration.data)) {
                MLog.error("SplashActivity", "valid data is empty");
                onSplashFinished();
                finishIfNotScheme();
                return;
            }
            List<StartConfigResult.Data> validData = new ArrayList<>();
            int totalWeight = 0;
            // Only entries that pass isVaildData are kept, and only their weights add to
            // totalWeight.
            for (StartConfigResult.Data data : startConfiguration.data) {
                if (data.isVaildData()) {
                    validData.add(data);
                    totalWeight += data.weight;
                }
            }
            if (FP.empty(validData)) {
                MLog.error("SplashActivity", "valid data is empty");
                onSplashFinished();
                finishIfNotScheme();
                return;
            }
            StartConfigResult.Data data = null;
            // Weighted draw: r falls in 0..totalWeight-1, and each entry's weight is subtracted
            // until r lands inside one. Example: weights 2, 3 and 5 give a total of 10. With r =
            // 4, the first entry is skipped (4 >= 2, so r becomes 2) and the second is picked (2 <
            // 3). A single valid entry or a zero total takes the first entry.
            if (validData.size() == 1 || totalWeight == 0) {
                data = validData.get(0);
            } else {
                Random random = new Random();
                int r = random.nextInt(totalWeight);
                for (StartConfigResult.Data validDatum : validData) {
                    if (r < validDatum.weight) {
                        data = validDatum;
                        break;
                    }
                    r -= validDatum.weight;
                }
            }
            if (data != null) {
                String cachePath = CommonPref.instance()
                        .getString("SPLASH_CACHE_PATH" +
                                data.id);
                // Example: a duration of 3500 gives 3000, so the label starts at '跳过3s' and the
                // countdown runs for 3000 ms.
                long skipSeconds =
                        data.duration - data.duration % 1000; //计算出真正显示跳过倒计时的时间
                // Both callbacks post their work to the activity's handler, so the label update
                // and finishSplash run through it.
                countDownTimer = new CountdownTimer(skipSeconds, 1000, 0) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        SplashActivity.this.getHandler().post(
                                () -> showSkipCountdown(millisUntilFinished));
                    }

                    @Override
                    public void onFinished() {
                        SplashActivity.this.getHandler().post(() -> finishSplash());
                    }

                    private void showSkipCountdown(long millisUntilFinished) {
                        timerText.setText(
                                "跳过" + millisUntilFinished / 1000 + "s");
                    }

                    // When finishOnCountdownEnd is set, it closes the screen unless this is a
                    // scheme launch, then stops and drops the timer.
                    private void finishSplash() {
                        if (finishOnCountdownEnd) {
                            finishIfNotScheme();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.stop();
                        }
                        countDownTimer = null;
                    }
                };

                // A separate copy is needed because data is reassigned above, so it is not
                // effectively final and cannot be captured by the lambdas.
                StartConfigResult.Data clickedData = data;
                // On failure the listener ends the splash and closes the screen. On success it
                // shows the skip label, starts the countdown and calls onSplashFinished while the
                // image stays on screen. Returning false in both cases leaves Glide to apply its
                // default handling to the target.
                RequestListener splashListener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object o,
                                                Target<Drawable> target,
                                                boolean b) {
                        MLog.info("SplashActivity", "load splash failed");
                        onSplashFinished();
                        finishIfNotScheme();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean b) {
                        MLog.info("SplashActivity", "load splash success");
                        timerText.setVisibility(View.VISIBLE);
                        timerText.setText("跳过" + skipSeconds / 1000 + "s");
                        timerText.setOnClickListener(
                                (v) -> onSplashSkip(clickedData, v));

                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                        onSplashFinished();
                        return false;
                    }

                    // Stops and drops the timer, closes the screen unless this is a scheme launch,
                    // and records the entry id under code 0003.
                    private void onSplashSkip(
                            StartConfigResult.Data clickedData,
                            View ignored) {
                        if (countDownTimer != null) {
                            countDownTimer.stop();
                        }
                        countDownTimer = null;
                        finishIfNotScheme();
                        statEntries.add(new AbstractMap.SimpleEntry<>("0003",
                                String.valueOf(clickedData.getId())));
                    }
                };

                // The cached file is used when it exists; otherwise the image loads from the
                // entry's startImage. The show event is recorded before loading starts, so it is
                // added even if the load fails.
                File file = new File(cachePath);
                splashImage.setVisibility(View.VISIBLE);
                // add statistic entry
                statEntries.add(new AbstractMap.SimpleEntry<>("0001",
                        String.valueOf(data.getId()))); // splash show
                if (file.exists()) {
                   ImageLoader2.load(cachePath, splashImage, 0,
                            splashListener);
                } else {
                    ImageLoader2.load(data.startImage, splashImage, 0,
                            splashListener);
                }
                // The per-entry use count, stored under SPLASH_CACHE_USER_TIME plus the id, goes
                // up by one each time the entry is picked.
                CommonPref.instance().putInt(
                        "SPLASH_CACHE_USER_TIME" + data.id,
                        data.getUseTime() + 1);
                // Another final copy for the click lambda, needed for the same capture reason as
                // clickedData.
                StartConfigResult.Data clickedData1 = data;
                splashImage.setOnClickListener(
                        (v) -> onSplashClicked(clickedData1, v));
            } else {
                MLog.error("SplashActivity", "expired or reach use limit");
                onSplashFinished();
                finishIfNotScheme();
            }
        } catch (Exception e) {
            // Any failure while parsing or setting up, including malformed JSON, ends the splash
            // the same way as an empty config.
            MLog.error("SplashActivity", "parse local launch page error", e);
            onSplashFinished();
            finishIfNotScheme();
        }
    }

    /**
     * A click on an entry with no skipLink records nothing. Otherwise it records code 0002, and
     * closes the screen only when the link is a sodamobile scheme outside the push authority, the
     * same test isSchemeLaunch uses.
     */
    private void onSplashClicked(StartConfigResult.Data clickedData,
                                 View v) {
        if (FP.empty(clickedData.skipLink)) {
            return;
        }
        statEntries.add(new AbstractMap.SimpleEntry<>("0002",
                String.valueOf(clickedData.getId()))); // splash clicked
        Uri uri = Uri.parse(clickedData.skipLink);
        if (uri != null && "sodamobile".equals(uri.getScheme())
                && !"push".equals(uri.getAuthority())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        startStatUpload();
    }

    /**
     * Reporting runs on a new thread, so onDestroy does not wait through the five-second delay.
     */
    private void startStatUpload() {
        new Thread(() -> uploadStats()).start();
    }

    /**
     * After sleeping 5000 ms, it reports every collected pair under event 20319. If the sleep is
     * interrupted, the stack trace is printed and the reports still go out.
     */
    private void uploadStats() {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (Map.Entry<String, String> entry : statEntries) {
            StatisticReporter.report("20319", entry.getKey(), entry.getValue());
        }
    }
}
