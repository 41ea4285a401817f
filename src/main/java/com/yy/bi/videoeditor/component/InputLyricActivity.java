/*
 * Lets the user edit lyric lines, one EditText per line in a vertical RecyclerView, and returns
 * the edited list to the fragment that launched it. The caller uses start to pack the input
 * settings, the lyric list and the material fields into the intent, and onCreate reads them back
 * before it builds the views and the adapter. Only one row is active at a time: the touch listener
 * stores that row's EditText, length hint and clear button in shared fields, and one shared
 * TextWatcher writes typed text into lyricList at the row's tagged position. A random action can
 * replace every line with a line picked from a text file and wrapped across the rows. Confirm
 * returns the list with RESULT_OK, and close returns RESULT_CANCELED.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.utils.HiicatReporter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.lrc.OfLrcInfo;
import com.yy.bi.videoeditor.util.SoftKeyboardStateHelper;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.pref.SharedPrefUtils;
import com.yy.sdk.crashreport.ReportUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tv.athena.klog.api.KLog;

/**
 * Edits lyric lines one by one and returns the edited list as the activity result.
 */
public class InputLyricActivity extends FragmentActivity {
    /**
     * Material id, name and resource path come from the launching intent; the id and name are sent
     * with the analytics events, and the path is used to resolve the random text file.
     */
    public String materialId;
    public String materialName;
    public String resourcePath;
    private ViewGroup rootView;
    private RecyclerView textList;
    private TextView titleView;

    private LyricAdapter adapter;
    private InputBean inputBean;
    /**
     * Filled from the intent's CONTENT extra; edits change these objects in place, and the same
     * list is returned on confirm.
     */
    private List<OfLrcInfo> lyricList = new ArrayList<>();

    /**
     * lengthView, clearView and editText belong to the currently active row and are null when no
     * row is active; the touch listener sets them and clearEditState resets them.
     */
    private TextView lengthView;
    private View clearView;
    private EditText editText;

    private TextView randomButton;

    /**
     * Acts on the active row's EditText, not on the row that owns the clicked button. Its tag
     * gives the lyricList index. The model text is cleared before setText, and the watcher then
     * also writes the empty string back.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != editText) {
                int index = (int) editText.getTag();
                if (index < lyricList.size()) {
                    OfLrcInfo info = lyricList.get(index);
                    info.text = "";
                }
                editText.setText("");
                updateLengthHint();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            KLog.debug("InputLyricActivity", "beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            KLog.debug("InputLyricActivity", "onTextChanged");
        }

        // Only the active EditText has this watcher attached, so each change is copied into the
        // OfLrcInfo at the EditText's tagged position. Typed text therefore survives when
        // RecyclerView recycles the row. The index check skips a tag that is past the end of the
        // list.
        @Override
        public void afterTextChanged(Editable s) {
            if (null != editText) {
                int index = (int) editText.getTag();
                if (index < lyricList.size()) {
                    OfLrcInfo info = lyricList.get(index);
                    info.text = s.toString();
                    KLog.debug("InputLyricActivity", "change " + index + "->" + s.toString());
                    updateLengthHint();
                }
            }
        }
    };

    /**
     * The constructor reads inputBean, so inputBean must already be set when the adapter creates
     * rows.
     */
    private class MultiTextViewHolder extends BaseViewHolder {
        TextView mTitle;
        EditText mEditText;
        ImageView mClear;

        public MultiTextViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mClear = itemView.findViewById(R.id.value_et_clear);
            mEditText = itemView.findViewById(R.id.value_et);
            mEditText.setHint(inputBean.tips);
            // A positive auto_wrap_length caps typed input at that many characters per line, the
            // same row length that setLyricText uses when it wraps random text. Zero or a negative
            // value leaves input unlimited.
            if (inputBean.auto_wrap_length > 0) {
                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputBean.auto_wrap_length)});
            }
            mEditText.setOnTouchListener(touchListener);
            mEditText.setOnFocusChangeListener(focusListener);
            mClear.setOnClickListener(clearClickListener);
        }
    }

    private class LyricAdapter extends RecyclerView.Adapter<MultiTextViewHolder> {
        @NonNull
        @Override
        public MultiTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(InputLyricActivity.this).inflate(R.layout.ve_simple_lyric_text_item, parent, false);
            return new MultiTextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MultiTextViewHolder holder, int position) {
            // The tag is set before setText. If the watcher is still attached to this recycled
            // EditText, it then writes the bound text back to the new position and not to the old
            // one.
            holder.mEditText.setTag(position);
            holder.mTitle.setText(String.format(Locale.US, getResources().getString(R.string.template_lyric_tips), position + 1));

            OfLrcInfo info = lyricList.get(position);
            holder.mEditText.setText(info.text);
            Log.d("jdoe_lyric", "position:" + position + "  txt:" + holder.mEditText.getText().toString());
        }

        @Override
        public int getItemCount() {
            return lyricList.size();
        }
    }

    /**
     * The list is cast to ArrayList to be put in the intent, so the caller must pass an ArrayList,
     * or the cast throws ClassCastException. The result comes back through the fragment's
     * onActivityResult with the given requestCode.
     */
    public static void start(Fragment fragment,
                             @NonNull InputBean inputBean,
                             List<OfLrcInfo> list,
                             int requestCode, String materialId, String materialName, String resourcePath) {
        Intent it = new Intent(fragment.getContext(), InputLyricActivity.class);
        it.putExtra("INPUT_BEAN", inputBean);
        it.putParcelableArrayListExtra("CONTENT", (ArrayList<? extends Parcelable>) list);
        it.putExtra("MATERIAL_ID", materialId);
        it.putExtra("MATERIAL_NAME", materialName);
        it.putExtra("RESOURCE_PATH", resourcePath);
        fragment.startActivityForResult(it, requestCode);
    }

    /**
     * Reads the CONTENT list from a result intent and returns null when the intent is null.
     */
    public static List getLyricListFromIntent(Intent it) {
        if (null != it) {
            return it.getParcelableArrayListExtra("CONTENT");
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The requested orientation is left unspecified only on API level 26 exactly; every other
        // version is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The content view must be set before readIntentExtras, which looks up the random button
        // container. Extras must be read before initViews, which reports materialId, and before
        // initRecycler, whose adapter reads lyricList and inputBean.
        setContentView(R.layout.ve_input_lyric_activity);
        setStatusBar();
        readIntentExtras();
        initViews();
        initRecycler();
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        textList = rootView.findViewById(R.id.text_list);

        titleView = rootView.findViewById(R.id.title);

        View left = rootView.findViewById(R.id.left);
        left.setOnClickListener(v -> onCloseClick(v));
        View right = rootView.findViewById(R.id.right);
        right.setOnClickListener(v -> onConfirmClick(v));

        randomButton = findViewById(R.id.random_btn);
        randomButton.setOnClickListener(v -> onRandomClick(v));

        Property property = new Property();
        property.putString("key1", materialId);
        property.putString("key2", "2");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13703", "0001", property);
    }

    private void onCloseClick(View v) {
        hideKeyboard(InputLyricActivity.this);
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    private void onConfirmClick(View v) {
        confirmAndFinish();
    }

    /**
     * Any line with text counts as content. The first-use flag is cleared on the first click,
     * whether or not a dialog is shown. So a confirmation appears at most once, and only if some
     * line already had text; every other click fills random text at once.
     */
    private void onRandomClick(View v) {
        boolean hasContent = false;
        for (OfLrcInfo info : lyricList) {
            if (info.text.length() > 0) {
                hasContent = true;
                break;
            }
        }
        // The preference defaults to true, so a fresh install treats the first click as the first
        // random action.
        boolean isFirstRandom = SharedPrefUtils.getBoolean("sp_first_random_lyric", true);
        if (isFirstRandom) {
            SharedPrefUtils.put("sp_first_random_lyric", false);
        }
        if (hasContent && isFirstRandom) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
            ConfirmDialog dialog = builder.title(getString(R.string.template_random_text_tips))
                    .cancelText(getString(R.string.cancel))
                    .confirmText(getString(R.string.confirm))
                    .canceledOnTouchOutside(false)
                    .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            fillRandomText();
                        }
                    }).showFullScreen(true).build();
            dialog.show(InputLyricActivity.this);
        } else {
            fillRandomText();
        }
        Property property = new Property();
        property.putString("key1", materialId);
        property.putString("key2", "2");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13703", "0003", property);
    }

    private void initRecycler() {
        adapter = new LyricAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReportUtils.getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        textList.setLayoutManager(linearLayoutManager);
        textList.setAdapter(adapter);
    }

    /**
     * The keyboard is hidden before finish so it does not stay over the caller. The reports still
     * run after finish(), because finish only schedules the activity to close.
     */
    private void confirmAndFinish() {
        hideKeyboard(InputLyricActivity.this);
        Intent it = new Intent();
        it.putParcelableArrayListExtra("CONTENT", (ArrayList<? extends Parcelable>) lyricList);
        setResult(Activity.RESULT_OK, it);
        finish();
        HashMap<String, String> ext = new HashMap<>();
        ext.put("remark1", materialId);
        ext.put("remark2", materialName);
        HiicatReporter.instance.reportEvent(HiicatReporter.Hiicat_EventType.TEMPLATE_CHANGED_TEXT, ext);
        Property property = new Property();
        property.putString("key1", materialId);
        property.putString("key2", "2");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13703", "0002", property);
    }

    /**
     * Returns true only when inputBean exists and names a non-empty randomTextFromFile.
     */
    private boolean hasRandomText() {
        boolean hasRandom = false;
        if (inputBean != null && !StringUtils.isEmpty(inputBean.randomTextFromFile)) {
            hasRandom = true;
        }
        return hasRandom;
    }

    private void fillRandomText() {
        try {
            // The file name is resolved against resourcePath, the template's resource folder
            // passed in through the intent.
            String randomPath = VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.randomTextFromFile);
            List<String> lines = new ArrayList<>();
            // A failed read keeps the lines read so far
            try {
                File file = new File(randomPath);
                if (file.isFile() && file.exists()) {
                    InputStreamReader read = new InputStreamReader(new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt;
                    int index = 0;
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        if (!"".equals(lineTxt)) {
                            // Only the text before the first '+' is kept, so a line "abc+def" adds
                            // "abc". Empty lines are skipped, so index counts only the kept lines.
                            String[] segs = lineTxt.split("\\+");
                            lines.add(index, segs[0]);
                            index++;
                        }
                    }
                    read.close();
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Math.random() is in [0, 1), so rand is in [0, size - 1]; with 5 lines, 0.93 gives
            // index 4. With no lines, get(0) throws, the outer catch logs it, and the lyrics stay
            // unchanged.
            int rand = (int) (Math.random() * lines.size());
            String lineString = lines.get(rand).toString();
            setLyricText(lineString);
        } catch (Exception ex) {
            ex.printStackTrace();
            KLog.error("InputStringComponent", "resetBeanNameWithFile fail", ex);
        }
    }

    /**
     * Clears all lines, then splits the text at spaces or commas once a line
     * reaches about auto_wrap_length characters, and at auto_wrap_length characters at most.
     */
    private void setLyricText(String txt) {
        // Every line is cleared first, so rows that the new text does not reach end up empty.
        for (OfLrcInfo info : lyricList) {
            info.text = "";
        }
        if (inputBean.auto_wrap_length > 0) {
            if (txt.length() > inputBean.auto_wrap_length) {
                int counter = 0;
                String temp = "";
                int lineIndex = 0;
                int threshold = inputBean.auto_wrap_length;
                for (int i = 0; i < txt.length(); i++) {
                    char c = txt.charAt(i);
                    // A newline resets only the separator counter. It is still appended to temp
                    // and counts toward the threshold length cap.
                    if (c == '\n') {
                        counter = 0;
                    }
                    temp += c;
                    // A space or comma ends a row once the count reaches threshold - 2 or more;
                    // the separator stays at the end of that row. A row also ends once it holds
                    // threshold characters. Example: with auto_wrap_length 10,
                    // "aaaaaaaa bbbbbbbbbb cc" (22 chars, longer than 10) splits into
                    // "aaaaaaaa ", "bbbbbbbbbb" and " cc".
                    if ((Math.abs(counter - threshold) < 3 && (c == ' ' || c == ','))
                            || temp.length() >= threshold) {
                        // Rows beyond the number of lyric lines are dropped.
                        if (lyricList.size() > lineIndex) {
                            lyricList.get(lineIndex).text = temp;
                        }
                        temp = "";
                        counter = 0;
                        lineIndex++;
                    }
                    counter++;
                }
                // Whatever is left after the last split becomes the next row, if a line exists for
                // it.
                if (temp.length() > 0 && lyricList.size() > lineIndex) {
                    lyricList.get(lineIndex).text = temp;
                }
            } else {
                // Text that fits within auto_wrap_length, or any text when no limit is set, goes
                // entirely into the first line.
                if (lyricList.size() > 0) {
                    lyricList.get(0).text = txt;
                }
            }
        } else {
            if (lyricList.size() > 0) {
                lyricList.get(0).text = txt;
            }
        }
        // A full rebind is needed because any or all lines may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed, so the user can leave only through the close or confirm
        // buttons.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the active row's count against the limit, e.g. "3/10" for three characters with
     * auto_wrap_length 10. It does nothing unless a row is active and its hint is visible.
     */
    private void updateLengthHint() {
        if (null != lengthView && null != editText && lengthView.getVisibility() == View.VISIBLE && null != inputBean) {
            lengthView.setText(String.format(Locale.US, "%d/%d", editText.getText().length(), inputBean.auto_wrap_length));
        }
    }

    private void readIntentExtras() {
        materialId = getIntent().getStringExtra("MATERIAL_ID");
        materialName = getIntent().getStringExtra("MATERIAL_NAME");
        resourcePath = getIntent().getStringExtra("RESOURCE_PATH");
        inputBean = (InputBean) getIntent().getSerializableExtra("INPUT_BEAN");
        lyricList = getIntent().getParcelableArrayListExtra("CONTENT");
        // The random button visibility is set only when inputBean has a non-empty path; otherwise
        // the layout's default is kept.
        if (inputBean != null && !StringUtils.isEmpty(inputBean.path)) {
            if (hasRandomText()) {
                findViewById(R.id.random_btn_container).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.random_btn_container).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard listener lives only between onResume and onPause. Ending the edit state
        // here detaches the watcher before the activity goes to the background.
        if (null != keyboardHelper) {
            keyboardHelper.removeSoftKeyboardStateListener(keyboardListener);
            keyboardHelper = null;
        }
        clearEditState();
        hideKeyboard(InputLyricActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keyboardHelper == null) {
            keyboardHelper = new SoftKeyboardStateHelper(rootView);
            keyboardHelper.addSoftKeyboardStateListener(keyboardListener);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof EditText && hasFocus) {
                EditText editText = (EditText) v;
                // The cursor move is posted to the main thread to run about 10 ms later, after the
                // current event handling returns, and it places the cursor at the end of the
                // focused line's text.
                handler.postDelayed(() -> moveCursorToEnd(editText), 10);
            }
        }

        private void moveCursorToEnd(EditText editText) {
            editText.setSelection(editText.getText().length());
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches on the already active EditText are passed through without rebinding it.
            if (editText != null && editText == view) {
                return false;
            }
            // On touch release the previous row is deactivated. Then the hint, the clear button
            // and the EditText are looked up among the touched view's siblings in its parent row,
            // and the watcher is attached to the new EditText. Returning false lets the EditText
            // still handle the touch itself.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clearEditState();
                View row = (View) view.getParent();
                lengthView = row.findViewById(R.id.value_et_length);
                if (null != lengthView) {
                    lengthView.setVisibility(View.VISIBLE);
                }
                clearView = row.findViewById(R.id.value_et_clear);
                if (null != clearView) {
                    clearView.setVisibility(View.VISIBLE);
                }
                editText = row.findViewById(R.id.value_et);
                editText.addTextChangedListener(textWatcher);
                updateLengthHint();
            }
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is normally already removed in onPause, where the helper is nulled. This
        // covers the case where onPause did not remove it.
        if (null != keyboardHelper) {
            keyboardHelper.removeSoftKeyboardStateListener(keyboardListener);
        }
    }

    protected void setStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.3f)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Created in onResume on rootView; closing the soft keyboard ends the active row's edit state.
     */
    private SoftKeyboardStateHelper keyboardHelper;
    private SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        }

        @Override
        public void onSoftKeyboardClosed() {
            clearEditState();
        }
    };

    /**
     * Returns without action when there is no activity, no focused view or no window token.
     */
    public static void hideKeyboard(Activity act) {
        if (act == null || act.getCurrentFocus() == null || act.getCurrentFocus().getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Hides and forgets the active row's hint and clear button, clears the EditText's focus, and
     * removes the shared watcher. Later rebinds of that recycled view then cannot write into
     * lyricList through it.
     */
    private void clearEditState() {
        if (null != lengthView) {
            lengthView.setVisibility(View.GONE);
            lengthView.setText("");
            lengthView = null;
        }
        if (null != clearView) {
            clearView.setVisibility(View.GONE);
            clearView = null;
        }
        if (null != editText) {
            if (editText.isFocusable()) {
                editText.clearFocus();
            }
            editText.removeTextChangedListener(textWatcher);
            editText = null;
        }
    }
}
