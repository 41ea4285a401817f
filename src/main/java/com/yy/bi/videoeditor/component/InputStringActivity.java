/*
 * A full-screen text editor launched with start for a text input. It receives the bean, current
 * text, material id and name, and resource path as intent extras. It returns the edited text as
 * RESULT_OK with a CONTENT extra, or returns RESULT_CANCELED. The bean sets the length limit and
 * counter, single- or multi-line mode, input filters, and whether a random-text button appears;
 * that button fills the field with a random line from a text file under the resource path. The
 * back key is swallowed, so only the OK and cancel buttons close the screen.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.dialog.ConfirmDialog;
import com.dralavo.commonutil.util.StringUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.InputFilterHelper;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用作自己修改文本使用
 * <p/>
 */
public class InputStringActivity extends FragmentActivity {

    private String content;

    public String materialId;

    public String materialName;

    public String resourcePath;
    private InputBean inputBean;
    private EditText valueEditText;
    private ImageView cancelButton;
    private ImageView okButton;
    private TextView lengthLimitView;
    private TextView randomButton;

    private ViewGroup rootView;

    /**
     * These extra keys must match those read in readIntentExtras and getContentExtra; the result
     * arrives in the fragment's onActivityResult under requestCode.
     */
    public static void start(Fragment fragment, @NonNull InputBean inputBean, String content, int requestCode, String materialId, String materialName, String resPath) {
        Intent intent = new Intent(fragment.getContext(), InputStringActivity.class);
        intent.putExtra("INPUT_BEAN", inputBean);
        intent.putExtra("CONTENT", content);
        intent.putExtra("MATERIAL_ID", materialId);
        intent.putExtra("MATERIAL_NAME", materialName);
        intent.putExtra("RESOURCE_PATH", resPath);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static String getContentExtra(Intent data) {
        // Reads the text that finishWithContent put under the same key; it is null when data is
        // null or the extra is absent.
        return data != null ? data.getStringExtra("CONTENT") : null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.ve_input_string_activity);
        // initViews must run first, because readIntentExtras configures the views it looks up.
        initViews();
        readIntentExtras();
    }

    private void initViews() {
        rootView = (ViewGroup) findViewById(R.id.root_view);

        valueEditText = (EditText) findViewById(R.id.value_et);
        lengthLimitView = (TextView) findViewById(R.id.length_limit_tv);
        okButton = (ImageView) findViewById(R.id.ok_btn);
        randomButton = (TextView) findViewById(R.id.random_btn);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);

        valueEditText.addTextChangedListener(textWatcher);

        okButton.setOnClickListener(v -> onOkClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        randomButton.setOnClickListener(v -> onRandomClick(v));

        Property property = new com.yy.hiidostatis.defs.obj.Property();
        // Read straight from the intent because readIntentExtras, which sets materialId, has not
        // run yet at this point.
        property.putString("key1", getIntent().getStringExtra("MATERIAL_ID"));
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(),"13703","0001",property);
    }

    private void onOkClick(View v) {
        onConfirm2();
    }

    private void onCancelClick(View v) {
        InputStringActivity.hideSoftInput(this);
        finishCancelled();
    }

    private void onRandomClick(View v) {

        // Replacing non-empty text asks for confirmation first, while an empty field is filled at
        // once. The click event is reported either way, even if the dialog is later cancelled.
        if (valueEditText.getText().toString().length() > 0) {
            new ConfirmDialog.Builder().title(getString(R.string.template_random_text_tips))
                    .cancelText(getString(R.string.cancel)).confirmText(getString(R.string.confirm))
                    .canceledOnTouchOutside(false)
                    .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            fillRandomText();
                        }
                    })
                    .showFullScreen(true)
                    .build()
                    .show(this);
        } else {
            fillRandomText();
        }

        //统计用户点击了随机按钮
        Property property = new com.yy.hiidostatis.defs.obj.Property();
        property.putString("key1", materialId);
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(),"13703","0003",property);
    }

    private void onConfirm2() {
        InputStringActivity.hideSoftInput(this);
        // finish is called before the event is reported, but the rest of this method still runs.
        finishWithContent();
        //统计用户点击完成
        Property property = new com.yy.hiidostatis.defs.obj.Property();
        property.putString("key1", materialId);
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(),"13703","0002",property);
    }

    private boolean hasRandomText() {
        if (inputBean == null) {
            return false;
        }
        // && binds tighter than ||, so this is true when the first dropdown item names a
        // random-text file or when the bean itself does. These are the same two sources
        // fillRandomText tries, in that order.
        return null != inputBean.dropdown && inputBean.dropdown.size() > 0 && !StringUtils.isEmpty(inputBean.dropdown.get(0).randomTextFromFile) || !StringUtils.isEmpty(inputBean.randomTextFromFile);
    }

    private void fillRandomText() {
        String resPath;
        List<String> resTextGroup = new ArrayList<>();
        try {
            // The first dropdown item's file takes precedence and the bean's own file is the
            // fallback; with neither, the method returns without change.
            if (null == inputBean.dropdown || inputBean.dropdown.isEmpty() || StringUtils.isEmpty(inputBean.dropdown.get(0).randomTextFromFile)) {
                if (StringUtils.isEmpty(inputBean.randomTextFromFile)) {
                    return;
                }
                resPath = VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.randomTextFromFile);
            } else {
                resPath = VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.dropdown.get(0).randomTextFromFile);
            }
            int i = 0;
            try {
                File file = new File(resPath);
                if (file.isFile() && file.exists()) {
                    InputStreamReader read = new InputStreamReader(new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineText;
                    while ((lineText = bufferedReader.readLine()) != null) {
                        if (!"".equals(lineText)) {
                            // Blank lines are skipped, and each kept line is cut at the first plus
                            // sign, so the line a+b becomes a.
                            resTextGroup.add(i, lineText.split("\\+")[0]);
                            i++;
                        }
                    }
                    read.close();
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Math.random is in [0, 1), so the cast index stays in range: with 4 lines and random
            // 0.9, 4 × 0.9 = 3.6 gives index 3. With no lines read, get throws and the outer catch
            // logs it, leaving the field unchanged.
            double random = Math.random();
            double max = resTextGroup.size();
            Double.isNaN(max);
            valueEditText.setText(resTextGroup.get((int) (max * random)).toString());
        } catch (Exception e) {
            e.printStackTrace();
            VELog.error("InputStringComponent", "resetBeanNameWithFile fail", e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 拦截返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void readIntentExtras() {

        materialId = getIntent().getStringExtra("MATERIAL_ID");
        materialName = getIntent().getStringExtra("MATERIAL_NAME");
        resourcePath = getIntent().getStringExtra("RESOURCE_PATH");

        inputBean = (InputBean) getIntent().getSerializableExtra("INPUT_BEAN");

        content = getIntent().getStringExtra("CONTENT");

        // Without a bean, the views keep their layout defaults and the passed-in content is not
        // shown.
        if (inputBean == null) {
            return;
        }
        // A positive maxLength caps the input length and shows the counter; zero or less clears
        // the filters and hides the counter.
        if (inputBean.maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(inputBean.maxLength)};
            valueEditText.setFilters(filters);
            lengthLimitView.setVisibility(View.VISIBLE);
        } else {
            valueEditText.setFilters(new InputFilter[]{});
            lengthLimitView.setVisibility(View.GONE);
        }

        if (hasRandomText()) {
            randomButton.setVisibility(View.VISIBLE);
        } else {
            randomButton.setVisibility(View.GONE);
        }
        valueEditText.setText(content);
        valueEditText.setHint(inputBean.tips);
        // Only the value 1 means multi-line, allowing up to 99 lines; any other value gives a
        // single line whose IME action is Done.
        if (inputBean.multiline == 1) {
            valueEditText.setLines(99);
            valueEditText.setMaxLines(99);
        } else {
            valueEditText.setMaxLines(1);
            valueEditText.setSingleLine(true);
            valueEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        InputFilterHelper.applyInputFilter(valueEditText, inputBean);

        // The counter text is length over limit, for example 3/20; it is set even when the counter
        // is hidden.
        lengthLimitView.setText(String.format(Locale.getDefault(), "%d/%d", valueEditText.getText().length(), inputBean.maxLength));
        // Called on the main thread here, so the cursor moves at once, after setText has filled
        // the field.
        runOnUiThread(() -> moveCursorToEnd());
    }

    private void moveCursorToEnd() {
        valueEditText.setSelection(valueEditText.getText().length());
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The counter is refreshed only while visible, which is when the bean set a positive
            // maxLength.
            if (lengthLimitView.getVisibility() == View.VISIBLE && inputBean != null) {
                lengthLimitView.setText(String.format(Locale.getDefault(), "%d/%d", valueEditText.getText().length(),
                        inputBean.maxLength));
            }
        }
    };

    void finishCancelled() {

        // An empty intent is still attached, so the caller's data is not null even on cancel.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    void finishWithContent() {
        Intent data = new Intent();
        data.putExtra("CONTENT", valueEditText.getText().toString());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void hideSoftInput(Activity activity) {
        // Hides the keyboard only when some view has focus and is attached to a window; otherwise
        // it does nothing.
        if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
