/*
 * Hosts the feedback screen. It reads an app id and a bug-report flag from the launching intent,
 * places SuggestClassifyDetailedFragment into its container, and offers a contact popup with two
 * external links that each report a click. Components on the screen can register KeyInterceptors
 * to take the back key before the activity does. A bus binder lives from onCreate to onDestroy,
 * and a FeedbackDoneEvent closes the screen. Releasing a touch that no view consumed hides the
 * soft keyboard when an EditText has focus.
 */
package com.duowan.minivideo.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.basesdk.core.ModuleManager;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.baseui.widget.PopupMenuDialog;
import com.duowan.baseui.widget.PopupMenuItem;
import com.duowan.minivideo.event.FeedbackDoneEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.config.HostUrls;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/SUGGEST/Activity")
public class SuggestActivity extends BaseActivity {
    public static final String TAG = "SuggestActivity";
    /**
     * Because the field is static, the value set by the most recently created instance is what
     * every reader sees, and it outlives this activity.
     */
    public static String mAppId;

    /**
     * Registered interceptors are asked in registration order on a back press, and the first one
     * returning true takes the press.
     */
    public interface KeyInterceptor {
        /**
         * 是否处理返回键事件
         *
         * @return true 处理了，false 没有处理
         */
        boolean handleBackKey();
    }

    private LinearLayout backButton;
    private TextView contactUsView;
    /**
     * initView attaches the click that shows this dialog before initContactDialog builds it. That
     * works only because clicks cannot arrive until onCreate has returned.
     */
    PopupMenuDialog contactDialog;
    private InputMethodManager inputMethodManager;
    private EventBinder<SuggestActivity> eventBinder;
    /**
     * Defaults to false and is replaced by the bug_report_entry extra whenever an intent is
     * present.
     */
    public Boolean isBugReportEntry = false;
    private List<KeyInterceptor> listeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suggest_activity);
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        if (getIntent() != null) {
            mAppId = getIntent().getStringExtra("extra_app_id");
            isBugReportEntry = getIntent().getBooleanExtra("bug_report_entry", false);
            // the default app id counts as none
            if ("YOUR_APP_ID".equals(mAppId)) {
                mAppId = "";
            }
        }
        initView();
        initContactDialog();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initClassifyFragment();
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    private void initView() {
        backButton = findViewById(R.id.ll_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contactUsView = findViewById(R.id.tv_contact_us);
        contactUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.setCanceledOnTouchOutside(true);
                contactDialog.show();
            }
        });
    }

    private void initContactDialog() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(new PopupMenuItem(getString(R.string.str_whatsapp), new PopupMenuItem.OnItemClickListener() {
            @Override
            public void onClick() {
                // Reports event 20402/0007 with key1=2, while the other entry sends key1=1, so the
                // two choices can be told apart.
                Navigator.toBrowser(getContext(), HostUrls.CONTACT_WHATSAPP);

                Map<String, String> params = new HashMap<>();
                params.put("key1", String.valueOf(2));
                ModuleManager.getModule(HiidoReporter.class).reportEventWithProperties(AccountHelper.getUid(), "20402", "0007", params);
            }
        }));
        list.add(new PopupMenuItem(getString(R.string.str_instagram), new PopupMenuItem.OnItemClickListener() {
            @Override
            public void onClick() {
                Navigator.toBrowser(BasicConfig.getInstance().getAppContext(), HostUrls.CONTACT_INSTAGRAM);

                Map<String, String> params = new HashMap<>();
                params.put("key1", String.valueOf(1));
                ModuleManager.getModule(HiidoReporter.class).reportEventWithProperties(AccountHelper.getUid(), "20402", "0007", params);
            }
        }));
        contactDialog = new PopupMenuDialog(getContext(), null, list, getString(R.string.cancel));
    }

    private void initClassifyFragment() {
        SuggestClassifyDetailedFragment fragment = SuggestClassifyDetailedFragment.newInstance();
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of it not being restored. The tag lets the fragment be found again by name.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_suggest_classify_detailed_fragment, fragment,
                        "LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT").commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is offered to interceptors. Repeats with a
        // count above 0 go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            for (KeyInterceptor interceptor : listeners) {
                if (interceptor.handleBackKey()) {
                    // A handled press returns without calling super.onKeyDown, so the activity's
                    // default back handling is not started for it.
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void clearKeyInterceptors() {
        listeners.clear();
    }

    public void addKeyInterceptor(KeyInterceptor interceptor) {
        // Duplicates are detected by equals and ignored, so an interceptor added twice is asked
        // once and a single remove drops it.
        if (!listeners.contains(interceptor)) {
            listeners.add(interceptor);
        }
    }

    public void removeKeyInterceptor(KeyInterceptor interceptor) {
        if (listeners.contains(interceptor)) {
            // The debug message is built only when debug logging is on, which avoids the string
            // concatenation otherwise.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(this, "removeIKeyEvent IKeyInterface = " + interceptor.toString());
            }
            listeners.remove(interceptor);
        }
    }

    @Override
    protected void onDestroy() {
        // Interceptors are dropped first so the list holds no references to them once the activity
        // is destroyed.
        clearKeyInterceptors();
        super.onDestroy();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @BusEvent
    public void onSendFeedback(FeedbackDoneEvent feedbackDoneEvent) {
        // The event is ignored once the activity is no longer alive. Otherwise finishing returns
        // the user to the caller, while SettingActivity shows its success toast for the same
        // event.
        if (!isActivityAlive()) return;

        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches that no view consumed, so lifting a finger on
        // empty space dismisses the keyboard. The event is still passed to super.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    private void hideKeyboard() {
        View v = getCurrentFocus();
        // The keyboard is hidden only when an EditText has focus; other focused views are left
        // alone.
        if (v == null || !(v instanceof EditText)) {
            return;
        }

        if (inputMethodManager != null) {
            try {
                inputMethodManager.
                        hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
