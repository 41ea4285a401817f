/*
 * A row of single-character EditText boxes for entering a verification code. The constructor reads
 * styled attributes and builds the boxes once, so the setm… setters only change stored fields and
 * never rebuild existing boxes. The view is the text watcher and the focus and key listener for
 * every box. Typing moves focus to the first empty box, and the delete key clears the last filled
 * box. After either change, the filled prefix goes to the text listener. Once every box is filled,
 * the code also goes to the finish listener.
 */
package com.bi.baseui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.baseui.R;
import com.bi.baseui.utils.FontUtils;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;

public class VerifyCodeView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener{

    private Context context;
    private OnCodeFinishListener onCodeFinishListener;
    private OnTextChangedListener textChangedListener;
    private long lastDeleteTime = 0;
    private View focusedView;

    private int codeLength;
    private VCInputType inputType;
    private int itemWidth;
    private int textColor;
    private float textSize;
    private int textBackgroundRes;
    private int cursorDrawableRes;

    private String fontPath;  //字体名称

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeView);

        codeLength = typedArray.getInteger(R.styleable.vericationCodeView_vcv_et_number, 4);
        int inputTypeIndex = typedArray.getInt(R.styleable.vericationCodeView_vcv_et_inputType, VCInputType.NUMBER.ordinal());
        // The attribute is used as an enum ordinal. A value outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        inputType = VCInputType.values()[inputTypeIndex];

        itemWidth = typedArray.getDimensionPixelSize(R.styleable.vericationCodeView_vcv_et_width, 120);
        textColor = typedArray.getColor(R.styleable.vericationCodeView_vcv_et_text_color, Color.BLACK);
        // The default 16 is in pixels, not sp, because the size is later applied with
        // COMPLEX_UNIT_PX.
        textSize = typedArray.getDimensionPixelSize(R.styleable.vericationCodeView_vcv_et_text_size, 16);
        textBackgroundRes = typedArray.getResourceId(R.styleable.vericationCodeView_vcv_et_bg, 0);
        cursorDrawableRes = typedArray.getResourceId(R.styleable.vericationCodeView_vcv_et_cursor, 0);
        fontPath = typedArray.getString(R.styleable.vericationCodeView_vcv_font_path);
        typedArray.recycle();
        initEditTexts();
    }

    public OnCodeFinishListener getOnCodeFinishListener() {
        return onCodeFinishListener;
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    public void setTextChangedListener(OnTextChangedListener textChangedListener){
        this.textChangedListener = textChangedListener;
    }

    public int getmEtNumber() {
        return codeLength;
    }

    public void setmEtNumber(int codeLength) {
        this.codeLength = codeLength;
    }

    public VCInputType getmEtInputType() {
        return inputType;
    }

    public void setmEtInputType(VCInputType inputType) {
        this.inputType = inputType;
    }

    public int getmEtWidth() {
        return itemWidth;
    }

    public void setmEtWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getmEtTextColor() {
        return textColor;
    }

    public void setmEtTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getmEtTextSize() {
        return textSize;
    }

    public void setmEtTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getmEtTextBg() {
        return textBackgroundRes;
    }

    public void setmEtTextBg(int textBackgroundRes) {
        this.textBackgroundRes = textBackgroundRes;
    }

    public int getmCursorDrawable() {
        return cursorDrawableRes;
    }

    public void setmCursorDrawable(int cursorDrawableRes) {
        this.cursorDrawableRes = cursorDrawableRes;
    }

    @SuppressLint("ResourceAsColor")
    private void initEditTexts() {
        // This is the only place boxes are created. codeLength is read at this point, and the
        // default is 4.
        for (int i = 0; i < codeLength; i++) {
            EditText et = new EditText(context);
            setupEditText(et,i);
            addView(et);
            if(i == 0)
                et.setFocusable(true);
        }
    }

    private void setupEditText(EditText et,int i) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 14;
        params.topMargin = 14;
        params.leftMargin = 14;
        params.rightMargin = 14;
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        et.setLayoutParams(params);
        et.setGravity(Gravity.CENTER);

        // Each box's id is its index, from 0 to codeLength - 1.
        et.setId(i);

        et.setCursorVisible(true);
        et.setMaxEms(1);

        et.setTextColor(textColor);
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        et.setMaxLines(1);
        // The LengthFilter limits each box to one character. setMaxEms only affects width.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

        switch (inputType) {
            case NUMBER:
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case NUMBERPASSWORD:
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case TEXT:
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TEXTPASSWORD:
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }

        et.setPadding(0, 0, 0, 0);
        et.setOnKeyListener(this);
        // With saving disabled, box text is not restored automatically when the view's state is
        // restored.
        et.setSaveEnabled(false);

        et.setBackgroundResource(textBackgroundRes);
        if(!TextUtils.isEmpty(fontPath))
            et.setTypeface(FontUtils.INSTANCE.getTypeface(fontPath));

        //反射修改光标颜色
        try {
            // Sets TextView's private cursor resource field by reflection. If the field is missing
            // or access fails, the exception is logged and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(et, cursorDrawableRes);
        }catch (Exception e){
            MLog.info("VerifyCodeView", Log.getStackTraceString(e));
        }

        et.addTextChangedListener(this);
        et.setOnFocusChangeListener(this);
        et.setOnKeyListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing a box, as deleteLastCode and setVerifyCode do, reaches this check and returns.
        // That way a deletion does not move focus forward.
        if (s.length() == 0)
            return;
        focusFirstEmpty();
        notifyTextChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // onKey sees both key-down and key-up. The 100 ms throttle in deleteLastCode keeps one
        // press from clearing two boxes.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLastCode();
            notifyTextChanged();
        }
        // Returning false lets the box handle the key as well.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the boxes change their enabled state. The container's own state is left as it is.
        int nums = getChildCount();
        for (int i = 0; i < nums; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * 设置验证码
     *
     * @param inputText
     */
    public void setVerifyCode(String inputText) {
        // Characters beyond the box count are ignored, and boxes past the input's end are cleared.
        // Example: "12" on four boxes gives "1", "2", "", "". Each non-empty setText triggers
        // afterTextChanged.
        int nums = getChildCount();
        for (int i = 0; i < nums; i++) {
            String s = "";
            if (inputText.length() > i)
                s += inputText.charAt(i);

            EditText et = (EditText) getChildAt(i);
            et.setText(s);
        }
    }

    /**
     * Boxes before the first empty one hide their cursor. The first empty box shows its cursor,
     * takes focus and asks ImeUtil for the keyboard. If every box is filled, all cursors are
     * hidden and focus does not move.
     */
    private void focusFirstEmpty() {
        int nums = getChildCount();
        for (int i = 0; i < nums; i++) {
            EditText et = (EditText) getChildAt(i);
            if (et.getText().length() < 1) {
                et.setCursorVisible(true);
                et.requestFocus();
                focusedView = et;
                ImeUtil.showIME(getContext(),et, 100);
                break;
            } else {
                et.setCursorVisible(false);
            }
        }
    }

    private void notifyTextChanged(){
        String input = getInputText();
        if(textChangedListener != null)
            textChangedListener.onChanged(input);
        // This fires each time the filled prefix reaches the number of boxes. Boxes filled after a
        // gap do not count.
        if(input.length() == getChildCount()) {
            focusedView = null;
            if(onCodeFinishListener != null)
                onCodeFinishListener.onComplete(input);
        }
    }

    private void deleteLastCode() {
        long currentTime = System.currentTimeMillis();

        int nums = getChildCount();
        // Scans from the end for the last non-empty box. With "1", "2", "", "" the second box is
        // cleared. If every box is empty, nothing happens.
        for (int i = nums - 1; i >= 0; i--) {
            EditText et = (EditText) getChildAt(i);
            // Any delete within 100 ms of the last accepted one is ignored.
            if (et.getText().length() >= 1 && (currentTime - lastDeleteTime) > 100) {
                et.setText("");
                et.setCursorVisible(true);
                et.requestFocus();
                lastDeleteTime = currentTime;
                break;
            }
        }
    }

    /**
     * Stops at the first empty box. Example: "1", "", "3" yields "1".
     */
    private String getInputText() {
        StringBuilder text = new StringBuilder();
        int nums = getChildCount();
        for (int i = 0; i < nums; i++) {
            EditText et = (EditText) getChildAt(i);
            Editable editable = et.getText();
            if (editable.length() == 0) {
                break;
            } else {
                text.append(editable);
            }
        }

        return text.toString();

    }

    public enum VCInputType {
        NUMBER, NUMBERPASSWORD, TEXT, TEXTPASSWORD
    }

    public interface OnCodeFinishListener {
        /**
         * 当验证码输入完成时,会触发此方法
         *
         * @param vCode 传出用户输入的验证码
         */
        void onComplete(String vCode);
    }

    public interface OnTextChangedListener {
        void onChanged(String vCode);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing any box sends focus to the first empty one, so a later box cannot be filled out
        // of order.
        if(hasFocus){
            focusFirstEmpty();
        }
    }
}
