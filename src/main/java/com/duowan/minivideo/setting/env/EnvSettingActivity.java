/*
 * Builds a debug settings screen where most controls show a value read from PreferenceStore or Env
 * and write changes back from their listeners. onCreate binds views, sets each control's checked
 * state, and only then attaches listeners, so opening the screen does not rewrite stored values.
 * The order also matters because the URI listener uses hiidoAppKeyText and serverEnvPreSwitch,
 * which are bound before it. The server-URI, media-info and buffer choices are held in fields and
 * pushed to Env on each change and again in onPause. Other panels drive login and user-info calls,
 * a push-server config file, analytics server selection, scheme and web URL opening, and an
 * effect-debug client whose events update the connect button.
 */
package com.duowan.minivideo.setting.env;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.service.share.wrapper.PlatformData;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.user.IUserService;
import com.duowan.baseapi.service.user.UserInfoModel;
import com.duowan.utils.EnvUriSetting;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.basesdk.hiido.HiidoConfig;
import com.duowan.basesdk.schemelaunch.SchemeLauncherFactory;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.utils.ToastUtils;
import com.bi.minivideo.draft.DraftTestActivity;
import com.duowan.minivideo.main.R;
import com.duowan.utils.StoragePathUtils;
import com.duowan.minivideo.navigation.Navigator;
import com.bi.minivideo.ofdebug.OfDebugClient;
import com.bi.minivideo.ofdebug.OfDebugEvent;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.duowan.minivideo.setting.country.CountryChooseActivity;
import com.duowan.minivideo.userinfo.UserInfo;
import com.zalsaza.api.common.i;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.util.HashMap;

public class EnvSettingActivity extends BaseActivity {

    RadioButton uriDevButton;
    RadioButton uriProductButton;
    RadioButton uriTestButton;
    RadioButton mediaInfoOpenButton;
    RadioButton mediaInfoCloseButton;
    RadioButton bufferOpenButton;
    RadioButton bufferCloseButton;

    RadioButton textureDefaultButton;
    RadioButton textureNormalButton;
    RadioButton textureRgba4444Button;
    RadioButton textureEtc1Button;
    RadioButton textureEtc2Button;

    /**
     * Pending server-URI choice. It is filled from Env by syncEnvSettingsUi and initServerEnvPre,
     * changed by the URI radio group, and written back to Env by applyUriSetting on each change
     * and in onPause.
     */
    private EnvUriSetting uriSetting;
    /**
     * Pending media-info flag that mirrors the open/close radio pair. applyMediaInfoSetting writes
     * it to Env on each change and in onPause.
     */
    private boolean mediaInfoEnabled;
    /**
     * Pending buffer flag that mirrors the open/close radio pair. applyBufferSetting writes it to
     * Env on each change and in onPause.
     */
    private boolean bufferEnabled;
    private EditText pushEditText;
    private View pushIdInputLayout;
    private Switch pushServerSwitch;
    private Button pushSetButton;

    private RadioGroup uriSettingGroup;
    private RadioGroup mediaMetaGroup;
    private RadioGroup bufferGroup;

    private RadioGroup textureGroup;

    private Switch hiidoSwitch;
    private EditText hiidoTestServerEdit;
    private TextView hiidoAppKeyText;

    private Switch ofDebugModeSwitch;
    private LinearLayout ofDebugConnectPanel;
    private EditText ofDebugConnectInput;
    private Button ofDebugConnectButton;
    private RadioGroup ofDebugEffectGroup;
    private Switch shakeSwitch;

    /**
     * Visible only while the Product URI is selected. initServerEnvPre sets this on open and
     * onUriSettingChanged updates it on each switch.
     */
    private Switch serverEnvPreSwitch;

    /** The effect-debug connection's events, while this screen lives (it is no androidx lifecycle owner). */
    private final androidx.lifecycle.Observer<OfDebugEvent> ofDebugObserver = this::onOfDebugStateChanged;

    private Switch autoSaveFailSwitch;
    private Switch chinaCdnSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_setting);

        // Shows the country row whatever visibility the layout gives it, and opens the country
        // chooser on tap.
        findViewById(R.id.ll_set_country).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_set_country).setOnClickListener(this::onCountryClick);


        uriSettingGroup = (RadioGroup) findViewById(R.id.rg_uri_setting);
        uriDevButton = (RadioButton) findViewById(R.id.rb_uri_setting_dev);
        uriProductButton = (RadioButton) findViewById(R.id.rb_uri_setting_product);
        uriTestButton = (RadioButton) findViewById(R.id.rb_uri_setting_test);

        mediaMetaGroup = (RadioGroup) findViewById(R.id.rg_svc_mediameta_settings);
        mediaInfoOpenButton = (RadioButton) findViewById(R.id.rb_svc_mediainfo_open);
        mediaInfoCloseButton = (RadioButton) findViewById(R.id.rb_svc_mediainfo_close);

        bufferGroup = (RadioGroup) findViewById(R.id.rg_svc_buffer_settings);
        bufferOpenButton = (RadioButton) findViewById(R.id.rb_svc_buffer_open);
        bufferCloseButton = (RadioButton) findViewById(R.id.rb_svc_buffer_close);

        textureGroup = (RadioGroup) findViewById(R.id.rg_support_texture);
        textureDefaultButton = (RadioButton) findViewById(R.id.rb_texture_default);
        textureNormalButton = (RadioButton) findViewById(R.id.rb_texture_normal);
        textureRgba4444Button = (RadioButton) findViewById(R.id.rb_texture_rgba4444);
        textureEtc1Button = (RadioButton) findViewById(R.id.rb_texture_etc1);
        textureEtc2Button = (RadioButton) findViewById(R.id.rb_texture_etc2);

        // Checks the stored texture radio before its group listener exists, so opening the screen
        // does not store the texture value again.
        initTextureSetting();

        // Has to be bound before syncEnvSettingsUi, which writes the app-key label.
        hiidoAppKeyText = (TextView) findViewById(R.id.hiido_appkey);
        // Checks the URI, media-info and buffer radios while none of their group listeners is
        // attached yet, so this priming never calls the apply methods.
        syncEnvSettingsUi();


        initOfDebugPanel();

        // Binds serverEnvPreSwitch, which onUriSettingChanged touches; it must run before the URI
        // listener below is attached or that listener would hit a null field.
        initServerEnvPre();

        uriSettingGroup.setOnCheckedChangeListener(this::onUriSettingChanged);

        mediaMetaGroup.setOnCheckedChangeListener(this::onMediaMetaChanged);

        bufferGroup.setOnCheckedChangeListener(this::onBufferChanged);


        Switch newGovoServerSwitch = (Switch) findViewById(R.id.new_effect_server);
        // A key that was never stored reads as true, so the switch starts on by default.
        newGovoServerSwitch.setChecked(PreferenceStore.instance().getBoolean("use_govo_server", true));
        newGovoServerSwitch.setOnCheckedChangeListener(EnvSettingActivity::onGovoServerChanged);

        initMattingSwitch();

        initHiidoSetting();

        findViewById(R.id.tv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.text_test_draft).setOnClickListener(this::onDraftTestClick);
        findViewById(R.id.btn_test_crash).setOnClickListener(EnvSettingActivity::onCrashTestClick);

        initLoginButtons();
        initPushSetting();
        initOpenUrl();
        initRecordUri();

        showUidAndHdid();

        initShakeSwitch();

        initAutoSaveSwitch();
        initChinaCdnSwitch();
        findViewById(R.id.clearBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes every stored preference, then writes the SDK's HDID back under its key so
                // that one value survives the reset. Other toggles fall back to their read
                // defaults the next time this screen opens.
                PreferenceStore.instance().clear();
                String testHdid = HiidoSDK.instance().getHdid(EnvSettingActivity.this.getContext());
                PreferenceStore.instance().putString("HIIDO_HDID_PREF_KEY", testHdid);
                ToastUtils.showToast("清除成功");

            }
        });
    }

    private void onCountryClick(View view) {
        startActivity(new Intent(getContext(), CountryChooseActivity.class));
    }

    /**
     * Each branch sets the pending URI, the app-key label and the pre-release switch visibility.
     * An id that matches no branch leaves uriSetting as it was, but it is still applied at the
     * end.
     */
    private void onUriSettingChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_uri_setting_dev) {
            uriSetting = EnvUriSetting.Dev;
            hiidoAppKeyText.setText("hiido appkey: YOUR_HIIDO_APPKEY");
            serverEnvPreSwitch.setVisibility(View.GONE);
        }
        if (checkedId == R.id.rb_uri_setting_product) {
            uriSetting = EnvUriSetting.Product;
            hiidoAppKeyText.setText("hiido appkey: YOUR_HIIDO_APPKEY");
            serverEnvPreSwitch.setVisibility(View.VISIBLE);
        }
        if (checkedId == R.id.rb_uri_setting_test) {
            uriSetting = EnvUriSetting.Test;
            hiidoAppKeyText.setText("hiido appkey: YOUR_HIIDO_TEST_APPKEY");
            serverEnvPreSwitch.setVisibility(View.GONE);
        }
        applyUriSetting();
    }

    private void onMediaMetaChanged(RadioGroup group, int checkedId) {
        mediaInfoOpenButton = (RadioButton) findViewById(R.id.rb_svc_mediainfo_open);
        mediaInfoCloseButton = (RadioButton) findViewById(R.id.rb_svc_mediainfo_close);
        if (checkedId == R.id.rb_svc_mediainfo_open) {
            mediaInfoEnabled = true;
        }
        if (checkedId == R.id.rb_svc_mediainfo_close) {
            mediaInfoEnabled = false;
        }
        applyMediaInfoSetting();
    }

    private void onBufferChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_svc_buffer_open) {
            bufferEnabled = true;
        }
        if (checkedId == R.id.rb_svc_buffer_close) {
            bufferEnabled = false;
        }
        applyBufferSetting();
    }

    /**
     * Static because it uses no activity state. The toast only reports the choice; the stored
     * use_govo_server flag is what persists.
     */
    private static void onGovoServerChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            ToastUtils.showToast("Use http://new-server.example/");
        } else {
            ToastUtils.showToast("Use http://old-server.example/");
        }
        PreferenceStore.instance().putBoolean("use_govo_server", isChecked);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onDraftTestClick(View view) {
        startActivity(new Intent(this, DraftTestActivity.class));
    }

    private static void onCrashTestClick(View view) {
        CrashReport.testJavaCrash();
    }

    private void initMattingSwitch() {
        Switch newmatting = (Switch) findViewById(R.id.new_matting);
        // Reads use_cpu_matting with a default of false, then attaches the listener, so priming
        // stores nothing.
        newmatting.setChecked(PreferenceStore.instance().getBoolean("use_cpu_matting", false));
        newmatting.setOnCheckedChangeListener(EnvSettingActivity::onMattingChanged);
    }

    /**
     * Stores use_cpu_matting, then passes the same flag to i.gq.
     */
    private static void onMattingChanged(CompoundButton compoundButton, boolean isChecked) {
        PreferenceStore.instance().putBoolean("use_cpu_matting", isChecked);
        i.gq(isChecked);
    }

    /**
     * 线上环境正式服和测试服切换开关
     */

    private void initServerEnvPre() {
        serverEnvPreSwitch = (Switch) findViewById(R.id.server_env_pre);
        // Read and applied before the listener is attached, so setting the initial state does not
        // write the key back.
        boolean serverPreFlag = PreferenceStore.instance().getBoolean("server_env_pre", false);
        serverEnvPreSwitch.setChecked(serverPreFlag);
        serverEnvPreSwitch.setOnCheckedChangeListener(EnvSettingActivity::onServerEnvPreChanged);
        uriSetting = Env.getInstance().getUriSetting();
        // Same visibility rule as onUriSettingChanged: only the Product setting shows the
        // pre-release switch.
        if (uriSetting == EnvUriSetting.Product) {
            serverEnvPreSwitch.setVisibility(View.VISIBLE);
        } else {
            serverEnvPreSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches store the checked state as it is under server_env_pre.
     */
    private static void onServerEnvPreChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            PreferenceStore.instance().putBoolean("server_env_pre", true);
        } else {
            PreferenceStore.instance().putBoolean("server_env_pre", false);
        }
    }

    /**
     * 摇晃唤起高级选项开关
     */
    private void initShakeSwitch() {
        shakeSwitch = (Switch) findViewById(R.id.shake_open_envsetting);
        // Defaults to true, so shake detection counts as on until the switch is turned off once.
        boolean shakeFlag = PreferenceStore.instance().getBoolean("shake_dectector_switch", true);
        shakeSwitch.setChecked(shakeFlag);
        shakeSwitch.setOnCheckedChangeListener(EnvSettingActivity::onShakeChanged);
    }

    /**
     * Stores the checked state as it is under shake_dectector_switch.
     */
    private static void onShakeChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            PreferenceStore.instance().putBoolean("shake_dectector_switch", true);
        } else {
            PreferenceStore.instance().putBoolean("shake_dectector_switch", false);
        }
    }

    /**
     * 模拟视频保存失败开关
     */
    private void initAutoSaveSwitch() {
        autoSaveFailSwitch = findViewById(R.id.emulate_auto_save_video_fail);
        // Defaults to false; the listener is attached only after priming.
        boolean saveFail = PreferenceStore.instance().getBoolean("simulation_auto_save_video_fail", false);
        autoSaveFailSwitch.setChecked(saveFail);
        autoSaveFailSwitch.setOnCheckedChangeListener(EnvSettingActivity::onAutoSaveChanged);
    }

    /**
     * Stores the checked state as it is under simulation_auto_save_video_fail.
     */
    private static void onAutoSaveChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            PreferenceStore.instance().putBoolean("simulation_auto_save_video_fail", true);
        } else {
            PreferenceStore.instance().putBoolean("simulation_auto_save_video_fail", false);
        }
    }

    /**
     * 切换海外cdn到国内cdn的开关
     */
    private void initChinaCdnSwitch() {
        chinaCdnSwitch = (Switch) findViewById(R.id.switch_to_china_cdn);
        // Defaults to false; the listener is attached only after priming.
        boolean switchCdn = PreferenceStore.instance().getBoolean("switch_to_china_cdn", false);
        chinaCdnSwitch.setChecked(switchCdn);
        chinaCdnSwitch.setOnCheckedChangeListener(EnvSettingActivity::onChinaCdnChanged);
    }

    /**
     * Stores the checked state as it is under switch_to_china_cdn.
     */
    private static void onChinaCdnChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            PreferenceStore.instance().putBoolean("switch_to_china_cdn", true);
        } else {
            PreferenceStore.instance().putBoolean("switch_to_china_cdn", false);
        }
    }

    private void initTextureSetting() {
        // Maps the stored string back to one radio. A missing, empty or unrecognised value checks
        // the default button, so the empty string onTextureChanged stores for that button
        // round-trips.
        final String supportTexture = PreferenceStore.instance().getString("debug_support_texture");
        if ("normal".equals(supportTexture)) {
            textureNormalButton.setChecked(true);
        } else if ("etc1".equals(supportTexture)) {
            textureEtc1Button.setChecked(true);
        } else if ("etc2".equals(supportTexture)) {
            textureEtc2Button.setChecked(true);
        } else if ("rgba4444".equals(supportTexture)) {
            textureRgba4444Button.setChecked(true);
        } else {
            textureDefaultButton.setChecked(true);
        }
        textureGroup.setOnCheckedChangeListener(EnvSettingActivity::onTextureChanged);
    }

    private static void onTextureChanged(RadioGroup group, int checkedId) {
        // Starts empty, so the default button or any unmatched id stores "". For example, choosing
        // default stores "", and the next open checks the default radio again.
        String type = "";
        if (checkedId == R.id.rb_texture_normal) {
            type = "normal";
        } else if (checkedId == R.id.rb_texture_etc1) {
            type = "etc1";
        } else if (checkedId == R.id.rb_texture_etc2) {
            type = "etc2";
        } else if (checkedId == R.id.rb_texture_rgba4444) {
            type = "rgba4444";
        }
        PreferenceStore.instance().putString("debug_support_texture", type);
    }

    /**
     * Runs once from onCreate, so the UID shown does not change after a login or logout made from
     * this screen until it is reopened.
     */
    private void showUidAndHdid() {
        ((TextView) findViewById(R.id.tv_uid)).setText("UID:" + AccountHelper.getUid());
        ((TextView) findViewById(R.id.tv_hdid)).setText("HDID:" + HiidoSDK.instance().getHdid(getContext()));
    }

    private void initLoginButtons() {
        findViewById(R.id.go_login).setOnClickListener(this::onGoLoginClick);
        findViewById(R.id.logout).setOnClickListener(this::onLogoutClick);
        findViewById(R.id.query_user).setOnClickListener(this::onQueryUserClick);
        findViewById(R.id.modify_user).setOnClickListener(this::onModifyUserClick);
    }

    private void onGoLoginClick(View view) {
        // Returns early when an account is already logged in, so no second login flow is started.
        if (AccountHelper.isLoggedIn()) {
            ToastUtils.showToast("Had Logined");
            return;
        }

        ServiceManager.getInstance().getService(ILoginService.class).login(this, 4);
    }

    /**
     * Logs out only when logged in; otherwise it only shows a toast.
     */
    private void onLogoutClick(View view) {
        if (AccountHelper.isLoggedIn()) {
            AccountHelper.logout(EnvSettingActivity.this);
        } else {
            ToastUtils.showToast("Not Login");
        }
    }

    private void onQueryUserClick(View view) {
        // Requires a logged-in account, because the query uses the current uid.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.showToast("Not Login");
            return;
        }

        // Requests the current user's info; results go to onQueryUserResult and errors to
        // onQueryUserError, and both only toast or log.
        ServiceManager.getInstance().getService(IUserService.class)
            .getUserInfoRx(AccountHelper.getUid())
            .subscribe(EnvSettingActivity::onQueryUserResult, EnvSettingActivity::onQueryUserError);


        // Accounts whose platform is not Phone also trigger a share-service call for that
        // platform. Its three callbacks only log the outcome.
        if (!PlatformDef.Phone.equals(AccountHelper.getPlatform())) {
            ServiceManager.getInstance().getService(IShareService.class)
                .shareToPlatform(getContext(), AccountHelper.getPlatform(), new ShareCallback() {
                    @Override
                    public void onSuccess(PlatformData platformData, HashMap<String, Object> hashMap) {
                        MLog.info("EnvSettingActivity", "Query ShareSDK Success! UserInfo: " + platformData);
                    }

                    @Override
                    public void onError(PlatformDef platformDef, Throwable throwable) {
                        MLog.info("EnvSettingActivity", "Query ShareSDK Error! : " + platformDef);
                    }

                    @Override
                    public void onCancel(PlatformDef platformDef) {
                        MLog.info("EnvSettingActivity", "Query ShareSDK Cancel! : " + platformDef);
                    }
                });
        }
    }

    /**
     * The throws clause matches the consumer signature used by the subscribe call above.
     */
    private static void onQueryUserResult(UserInfoModel info) throws Exception {
        ToastUtils.showToast("UserInfo: " + info);
        MLog.info("EnvSettingActivity", "Query UserInfo: " + info);
    }

    private static void onQueryUserError(Throwable throwable) throws Exception {
        MLog.info("EnvSettingActivity", "Query UserInfo: " + Log.getStackTraceString(throwable));
    }

    private void onModifyUserClick(View view) {
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.showToast("Not Login");
            return;
        }

        // Edits the cached current user when one exists. Otherwise it builds a fresh UserInfo that
        // carries only the uid.
        UserInfo userInfo = (UserInfo) ServiceManager.getInstance().getService(IUserService.class).getCurrentUser();
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.uid = AccountHelper.getUid();
        }
        // The nickname embeds this activity instance's hashCode, so different screen instances
        // upload different names.
        userInfo.nickName = "Name:" + hashCode();
        userInfo.hdAvatarUrl = "https://pic4.zhimg.com/80/v2-8efd013a85b129b0d17c65354e81a92c_hd.jpg";
        // Uploads the edited user with a null second argument; the result handlers only toast and
        // log.
        ServiceManager.getInstance().getService(IUserService.class).uploadAvatar(userInfo, null)
            .subscribe(EnvSettingActivity::onUpdateUserResult, EnvSettingActivity::onUpdateUserError);
    }

    private static void onUpdateUserResult(UserInfoModel info) throws Exception {
        ToastUtils.showToast("UserInfo: " + info);
        MLog.info("EnvSettingActivity", "Update UserInfo: " + info);
    }

    private static void onUpdateUserError(Throwable throwable) throws Exception {
        MLog.info("EnvSettingActivity", "Update UserInfo: " + Log.getStackTraceString(throwable));
    }

    private void initRecordUri() {
        findViewById(R.id.record_uri).setOnClickListener(this::onRecordUriClick);
    }

    private void onRecordUriClick(View view) {
        // Reads the typed scheme URL when clicked. Empty text is rejected with a toast before any
        // parsing.
        final String url = ((EditText) findViewById(R.id.edit_record_uri)).getText().toString();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("URL 不能为空");
            return;
        }

        // Passes the parsed Uri, with this activity as context, to the shared scheme launcher.
        SchemeLauncherFactory.getInstance().launch(this, Uri.parse(url));
    }

    private void syncEnvSettingsUi() {
        uriSetting = Env.getInstance().getUriSetting();
        // Only one branch can match. A URI value outside the three leaves every radio unchecked
        // and the label as laid out.
        if (uriSetting == EnvUriSetting.Dev) {
            uriDevButton.setChecked(true);
            hiidoAppKeyText.setText("hiido appkey:YOUR_HIIDO_APPKEY");
        } else if (uriSetting == EnvUriSetting.Product) {
            uriProductButton.setChecked(true);
            hiidoAppKeyText.setText("hiido appkey:YOUR_HIIDO_APPKEY");
        } else if (uriSetting == EnvUriSetting.Test) {
            uriTestButton.setChecked(true);
            hiidoAppKeyText.setText("hiido appkey:YOUR_HIIDO_TEST_APPKEY");
        }
        // Each flag checks exactly one button of its pair, so the group always has a selection
        // once the screen opens.
        mediaInfoEnabled = Env.getInstance().isMediaInfoEnabled();
        if (mediaInfoEnabled) {
            mediaInfoOpenButton.setChecked(true);
        } else {
            mediaInfoCloseButton.setChecked(true);
        }
        bufferEnabled = Env.getInstance().isBufferEnabled();
        if (bufferEnabled) {
            bufferOpenButton.setChecked(true);
        } else {
            bufferCloseButton.setChecked(true);
        }
    }

    private void initOfDebugPanel() {
        ofDebugModeSwitch = findViewById(R.id.of_debug_mode);
        ofDebugConnectPanel = findViewById(R.id.of_debug_connect_panel);
        ofDebugConnectInput = findViewById(R.id.of_debug_connect_input);
        ofDebugConnectButton = findViewById(R.id.of_debug_connect_btn);
        ofDebugEffectGroup = findViewById(R.id.of_debug_mode_effect_type);

        // Stored values 0 to 4 each check one radio, and the missing-key default of 0 picks the
        // first. Any other value checks none.
        int effectType = PreferenceStore.instance().getInt("conf_key_effect_type", 0);
        if (effectType == 0) {
            ofDebugEffectGroup.check(R.id.of_debug_mode_effect_type_emotion_with_voice);
        } else if (effectType == 1) {
            ofDebugEffectGroup.check(R.id.of_debug_mode_effect_type_emotion_change_voice);
        } else if (effectType == 2) {
            ofDebugEffectGroup.check(R.id.of_debug_mode_effect_type_emotion_other);
        } else if (effectType == 3) {
            ofDebugEffectGroup.check(R.id.of_debug_mode_effect_type_emotion_game);
        } else if (effectType == 4) {
            ofDebugEffectGroup.check(R.id.of_debug_mode_effect_type_effect);
        }
        // Attached after the stored type has been checked, so opening the screen does not store
        // the type again.
        ofDebugEffectGroup.setOnCheckedChangeListener(EnvSettingActivity::onEffectTypeChanged);

        // The mode listener is attached before setChecked below, so a stored true fires
        // onOfDebugModeChanged. That call shows both panels and writes the same flag again.
        ofDebugModeSwitch.setOnCheckedChangeListener(this::onOfDebugModeChanged);
        ofDebugConnectButton.setOnClickListener(this::onOfDebugConnectClick);

        boolean checked = PreferenceStore.instance().getBoolean("conf_key_switch", false);
        ofDebugModeSwitch.setChecked(checked);
        String ip = PreferenceStore.instance().getString("conf_key_ip");
        ofDebugConnectInput.setText(ip);
        // Only client state 2 gives the connected label; every other state shows the connect
        // label.
        if (OfDebugClient.INSTANCE.getState() == 2) {
            ofDebugConnectButton.setText("已连接");
        } else {
            ofDebugConnectButton.setText("连接");
        }
    }

    private static void onEffectTypeChanged(RadioGroup group, int checkedId) {
        // Starts at 0, so an id that matches no radio stores 0, the same as the first option.
        int effectType = 0;
        if (checkedId == R.id.of_debug_mode_effect_type_emotion_with_voice) {
            effectType = 0;
        } else if (checkedId == R.id.of_debug_mode_effect_type_emotion_change_voice) {
            effectType = 1;
        } else if (checkedId == R.id.of_debug_mode_effect_type_emotion_other) {
            effectType = 2;
        } else if (checkedId == R.id.of_debug_mode_effect_type_emotion_game) {
            effectType = 3;
        } else if (checkedId == R.id.of_debug_mode_effect_type_effect) {
            effectType = 4;
        }
        PreferenceStore.instance().putInt("conf_key_effect_type", effectType);
    }

    /**
     * Shows or hides the connect panel and effect-type group together with the switch.
     */
    private void onOfDebugModeChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            ofDebugConnectPanel.setVisibility(View.VISIBLE);
            ofDebugEffectGroup.setVisibility(View.VISIBLE);
        } else {
            ofDebugConnectPanel.setVisibility(View.GONE);
            ofDebugEffectGroup.setVisibility(View.GONE);
            // Turning the mode off deletes the debug folder under the storage root, then
            // disconnects unless the client reports state 0.
            FileUtil.deleteDir(StoragePathUtils.getRootDir() + File.separator + "debug");
            if (OfDebugClient.INSTANCE.getState() != 0) {
                OfDebugClient.INSTANCE.disconnect();
            }
        }

        // Stores the switch state in both branches so initOfDebugPanel restores it next time.
        PreferenceStore.instance().putBoolean("conf_key_switch", isChecked);
    }

    private void onOfDebugConnectClick(View view) {
        // Registers the observer on every click. LiveData ignores a repeated observeForever call
        // with the same observer, and onDestroy removes it.
        OfDebugCmdLiveData.INSTANCE.observeForever(ofDebugObserver);

        CharSequence ip = ofDebugConnectInput.getText();
        // Stores the typed address before connecting, so the field is prefilled next time even if
        // the connection fails.
        PreferenceStore.instance().put("conf_key_ip", ip.toString());
        // State 0 starts a connection to the typed address; any other state is treated as
        // connected and disconnects instead.
        if (OfDebugClient.INSTANCE.getState() == 0) {
            // 开始连接
            OfDebugClient.INSTANCE.connect(ip.toString());
        } else {
            // 已经连接,断开连接
            OfDebugClient.INSTANCE.disconnect();

            /**
             * 手动点击断开时,下次启动时,不执行自动连接
             */
            PreferenceStore.instance().putBoolean("conf_auto_connect", false);
        }
    }

    /**
     * Handles events from the shared debug LiveData.
     */
    private void onOfDebugStateChanged(OfDebugEvent state) {
        // A null event is ignored.
        if (state == null) {
            return;
        }

        // Event 1 sets the connected label, shows a toast and turns auto-connect on. Event 0 only
        // restores the connect label. Any other event changes nothing.
        if (state.getEvent() == 1) {
            ofDebugConnectButton.setText("已连接");
            showToast("连接成功，下次启动将尝试自动连接");
            PreferenceStore.instance().putBoolean("conf_auto_connect", true);
        }

        if (state.getEvent() == 0) {
            ofDebugConnectButton.setText("连接");
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the forever observer, which has no lifecycle owner to detach it. Without this,
        // the shared LiveData would keep calling into this finished activity.
        OfDebugCmdLiveData.INSTANCE.removeObserver(ofDebugObserver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes all three pending values to Env each time the screen pauses, even when nothing
        // changed, so Env matches the radios on leaving.
        applyUriSetting();
        applyMediaInfoSetting();
        applyBufferSetting();
    }

    private void applyUriSetting() {
        // Logs the value before handing it to Env; this is also called on every URI radio change.
        MLog.debug("EnvSettingActivity", "applySetting uri=" + uriSetting);

        Env.getInstance().setUriSetting(uriSetting);
    }

    private void applyMediaInfoSetting() {

        Env.getInstance().setMediaInfoEnabled(mediaInfoEnabled);
    }

    private void applyBufferSetting() {
        Env.getInstance().setBufferEnabled(bufferEnabled);
    }

    private void initPushSetting() {
        pushEditText = (EditText) findViewById(R.id.edit_push_setting);
        pushIdInputLayout = findViewById(R.id.push_id_input_layout);
        pushServerSwitch = (Switch) findViewById(R.id.push_server_switch);
        pushSetButton = (Button) findViewById(R.id.set_push);
        // A non-empty stored IP means the test push server is active, so the switch is checked and
        // the input row shown. The switch is set before its listener is attached, so opening the
        // screen does not rewrite the config file.
        String pushIp = PreferenceStore.instance().getString("push_test_env_ip");
        if (!TextUtils.isEmpty(pushIp)) {
            pushEditText.setText(pushIp);
            pushServerSwitch.setChecked(true);
            pushIdInputLayout.setVisibility(View.VISIBLE);
        } else {
            pushIdInputLayout.setVisibility(View.GONE);
        }

        pushServerSwitch.setOnCheckedChangeListener(this::onPushSwitchChanged);
        pushSetButton.setOnClickListener(this::onPushSetClick);
    }

    private void onPushSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        // Turning the switch on fills in a default address and saves it at once. Turning it off
        // clears the field and removes the config directory.
        if (isChecked) {
            pushEditText.setText("203.0.113.13");
            pushIdInputLayout.setVisibility(View.VISIBLE);
            savePushTestEnv();
        } else {
            pushEditText.setText("");
            pushIdInputLayout.setVisibility(View.GONE);
            restorePushEnv();
        }
    }

    private void onPushSetClick(View view) {
        // Saves whatever address is in the field, so an edited IP can be applied without toggling
        // the switch.
        savePushTestEnv();
    }

    private void savePushTestEnv() {
        // Reads the address on the calling thread and creates the file here if it is missing. The
        // bytes are written later on the task executor, so the preference and toast can come
        // before the write finishes.
        final String ip = pushEditText.getText().toString();
        String pushIdDir = Environment.getExternalStorageDirectory() + File.separator + "YYPushService/config/";
        String pushIdFile = pushIdDir + File.separator + "config.txt";
        if (!FileUtil.isFileExist(pushIdFile)) {
            FileUtil.createNewFile(pushIdFile);
        }

        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.writeBytes(pushIdDir, "config.txt", ip.getBytes());
            }
        });

        // The stored IP is what initPushSetting reads to decide whether the switch starts on.
        PreferenceStore.instance().putString("push_test_env_ip", ip);
        ToastUtils.showToast("切换为测试环境IP:" + ip + ", 请杀死进程重启!!");
    }

    private void restorePushEnv() {
        String pushIdDir = Environment.getExternalStorageDirectory() + File.separator + "YYPushService/config/";
        // Removes the whole config directory. It then stores an empty IP, which initPushSetting
        // treats as the switch being off.
        BasicFileUtils.removeDir(pushIdDir);

        PreferenceStore.instance().putString("push_test_env_ip", "");
        ToastUtils.showToast("切换为正式环境,请杀死进程重启");
    }

    private void initHiidoSetting() {
        hiidoSwitch = findViewById(R.id.hiido_switch);
        hiidoTestServerEdit = findViewById(R.id.hiido_test_server);

        // 2 selects the test server, 1 the regular one
        int server = 1;
        // Builds that are not debuggable always use 1; debuggable builds read the stored value,
        // which defaults to 2.
        if (BasicConfig.getInstance().isDebuggable()) {
            server = PreferenceStore.instance().getInt("HIIDO_SERVER_KEY", 2);
        }
        // Any value other than 2 is treated as the regular server: the switch is off and the
        // address field hidden.
        if (server != 2) {
            hiidoSwitch.setChecked(false);
            hiidoTestServerEdit.setVisibility(View.GONE);
        } else {
            hiidoSwitch.setChecked(true);
            String testServerAddress = PreferenceStore.instance().getString("HIIDO_TEST_SERVER_ADDRESS");
            hiidoTestServerEdit.setVisibility(View.VISIBLE);
            // An empty stored address shows HiidoConfig.DEFAULT_TEST_SERVER in the field, though
            // that default is not stored until the switch is toggled.
            if (!FP.empty(testServerAddress)) {
                hiidoTestServerEdit.setText(testServerAddress);
            } else {
                hiidoTestServerEdit.setText(HiidoConfig.DEFAULT_TEST_SERVER);
            }
        }
        // Attached after the initial setChecked above, so priming the switch stores nothing.
        hiidoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores 2 when checked and 1 when unchecked, the same values read back at the top
                // of this method.
                PreferenceStore.instance().putInt("HIIDO_SERVER_KEY", isChecked ? 2 : 1);
                hiidoTestServerEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    String address = HiidoConfig.DEFAULT_TEST_SERVER;
                    // Keeps whatever the user typed and fills in the default only when the field
                    // is empty. Either way, the address shown is the one stored.
                    if (hiidoTestServerEdit.getText().length() > 0) {
                        address = hiidoTestServerEdit.getText().toString();
                    } else {
                        hiidoTestServerEdit.setText(address);
                    }
                    PreferenceStore.instance().putString("HIIDO_TEST_SERVER_ADDRESS", address);
                } else {
                    // Clearing the field fires the TextWatcher with length 0, which stores
                    // nothing, so the explicit empty write is what resets the stored address.
                    hiidoTestServerEdit.setText("");
                    PreferenceStore.instance().putString("HIIDO_TEST_SERVER_ADDRESS", "");
                }
            }
        });
        hiidoTestServerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores each non-empty edit only while the test server is selected, so clearing
                // the field or typing with the switch off never changes the stored address.
                if (s.length() > 0 && hiidoSwitch.isChecked()) {
                    PreferenceStore.instance().putString("HIIDO_TEST_SERVER_ADDRESS", s.toString());
                }
            }
        });
    }

    private void initOpenUrl() {
        findViewById(R.id.open_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = ((EditText) findViewById(R.id.edit_webview_url)).getText().toString();
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast("URL 不能为空");
                    return;
                }
                String lowUrl = url.toLowerCase();
                lowUrl = lowUrl.startsWith("http") ? url : ("http://" + url);
                Navigator.openWebView(EnvSettingActivity.this, lowUrl);
            }
        });
    }
}
