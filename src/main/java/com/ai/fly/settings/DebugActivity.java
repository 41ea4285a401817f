/*
 * Debug settings screen: it shows the app version and build time, switches between the test and
 * production server environments, and sets a debug device-quality override through a radio group.
 * The radio state is read from DeviceQualityViewModel on restore and written back through it on
 * every check change. Each non-default button stores one fixed model string, and the default
 * button stores an empty string. Row clicks reach onClick, which opens the test room or local
 * settings, switches the environment, or starts the guest-client callback feedback when that
 * service is registered.
 */
package com.ai.fly.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.main.MainService;
import com.ai.fly.settings.local.LocalSettingActivity;
import com.ai.fly.utils.AppInfoUtil;
import com.ai.fly.view.AppToolbar;
import com.dorvarex.guestclient.IGuestClientService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.EnvSwitcher;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

import tv.athena.core.axis.ServiceAxis;

/**
 * 调试
 *
 */
public class DebugActivity extends BizBaseActivity {

    private TextView switcherText;

    private RadioGroup deviceQualityGroup;
    private DeviceQualityViewModel deviceQualityViewModel;

    /**
     * Opens the screen with an explicit intent from any context and passes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.debug_activity;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        AppToolbar appToolbar = findViewById(R.id.toolbarView);
        appToolbar.setTitle("调试设置");
        setupToolbar(appToolbar);

        switcherText = findViewById(R.id.mTestSwitcherText);

        deviceQualityGroup = findViewById(R.id.device_quality_rg);
        // Scoped to this activity as owner, so the same view model instance survives configuration
        // changes.
        deviceQualityViewModel = ViewModelProviders.of(this).get(DeviceQualityViewModel.class);
        ((TextView) findViewById(R.id.versionTv)).setText(
                String.format(Locale.US, "Version: %s-%d", AppInfoUtil.getVersionName(), AppInfoUtil.getVersionCode())
        );

        ((TextView) findViewById(R.id.buildTv)).setText(String.format(Locale.US, "构建时间:%s", getBuildTimeText()));
    }

    private String getBuildTimeText() {
        return ComponentRegistry.getComponent(MainService.class).getBuildTime();
    }


    /**
     * Depends on initView having set switcherText, deviceQualityGroup and the view model. Maps the
     * stored model string back to a button: the first string selects high, the second selects low,
     * and anything else selects default, including the empty string that the default button saves.
     */
    @Override
    protected void restoreDeviceQuality(@Nullable Bundle savedInstanceState) {
        updateEnvironmentText();
        String deviceQuality = deviceQualityViewModel.getDeviceQuality();
        if (TextUtils.equals(deviceQuality, "MI 8 SE")) {
            deviceQualityGroup.check(R.id.high_config_device_btn);
        } else if (TextUtils.equals(deviceQuality, "sm-j200g")) {
            deviceQualityGroup.check(R.id.low_config_device_btn);
        } else {
            deviceQualityGroup.check(R.id.default_config_device_btn);
        }
    }

    @Override
    protected void bindListeners() {
        deviceQualityGroup.setOnCheckedChangeListener(this::onDeviceQualityChanged);
    }

    /**
     * Inverse of restoreDeviceQuality: the high and low buttons store their model string, and any
     * other id stores "", so the default button round-trips to the default selection.
     */
    private void onDeviceQualityChanged(RadioGroup group, int checkedId) {
        String deviceQuality = "";
        if (checkedId == R.id.high_config_device_btn) {
            deviceQuality = "MI 8 SE";
        } else if (checkedId == R.id.low_config_device_btn) {
            deviceQuality = "sm-j200g";
        }
        deviceQualityViewModel.setDeviceQuality(deviceQuality);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mTestRoomLayout) {
            VFlyTestRoomActivity.start(this);
        } else if (id == R.id.mTestSwitcherLayout) {
            // Only flips the stored environment flag; the toast warns that the running process
            // keeps its old setting until the app restarts.
            EnvSwitcher.switchEnv();
            updateEnvironmentText();
            Toast.makeText(this, "重启应用后才生效", Toast.LENGTH_LONG).show();
        } else if (id == R.id.mDebugCountryLayout) {
            LocalSettingActivity.start(this);
        } else if (id == R.id.launchCallMeFeedBack) {
            // The lookup can return null when no implementation is registered, and then the click
            // does nothing.
            IGuestClientService iGuestClientService = ServiceAxis.AxisServices.getService(IGuestClientService.class);
            if (iGuestClientService != null) {
                iGuestClientService.launchCallMeFeedBack(this);
            }
        }
    }

    /**
     * The label follows EnvSwitcher.isTestEnv, so it must be refreshed after every switchEnv call
     * to stay in sync.
     */
    private void updateEnvironmentText() {
        if (EnvSwitcher.isTestEnv()) {
            switcherText.setText("测试环境");
        } else {
            switcherText.setText("正式环境");
        }
    }

}
