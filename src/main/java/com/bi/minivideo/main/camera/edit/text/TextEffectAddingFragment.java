/*
 * Runs the screen where a text sticker is typed and styled, then turned into a PNG that is handed
 * to the adding-effect listener. The shown `TextStickerData` holds the current text, palette
 * index, style index and background flag. Each color, style or background change goes through
 * `applyStyle`, which updates that data and restyles the edit text through `applyTextView`.
 * `KeyboardMonitor` lifts the tools panel while the keyboard is open. Closing the keyboard calls
 * `finishEditing`, which snapshots the text view on the main thread and writes the file on an io
 * thread before reporting the result.
 */
package com.bi.minivideo.main.camera.edit.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.baseui.common.KeyboardMonitor;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EffectAddingBaseFragment;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.widget.edittext.LengthLimitFilter;
import com.dralavo.commonutil.util.DisplayUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

import tv.athena.klog.api.KLog;

public class TextEffectAddingFragment extends EffectAddingBaseFragment {

    /**
     * Current sticker state; `acceptEffect` may replace it before or after the view exists, and
     * `restoreStickerState` copies it onto the widgets.
     */
    private TextStickerData stickerData = new TextStickerData();
    private KeyboardMonitor keyboardMonitor;

    private EditText stickerEditText;
    private CheckBox bgCheckBox;
    private TextView strokeTextView;
    /**
     * View drawn into the snapshot bitmap; it is drawn into a bitmap the size of
     * `stickerEditText`.
     */
    private View snapshotView;
    private RadioGroup colorGroup;
    /**
     * Panel moved up by the keyboard height while the keyboard is open.
     */
    private ViewGroup toolsContainer;
    private RadioGroup styleGroup;

    /**
     * Palette indexed by `colorStyle`; each swatch button is tagged with its index here, so the
     * order of this array fixes the meaning of stored `colorStyle` values.
     */
    private final
    int[] colors = {
            Color.WHITE,                    // 白色
            Color.parseColor("#FFD01F"),    // 黄色
            Color.parseColor("#31CB6A"),    // 绿色
            Color.parseColor("#4AACFF"),    // 蓝色
            Color.parseColor("#DF424D"),    // 红色
            Color.BLACK,                    // 黑色
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_text_effect_adding, container, false);

        stickerEditText = view.findViewById(R.id.sticker_text);
        // Done before any text is set; if the cursor styling fails, the default cursor stays.
        setCursorDrawable(stickerEditText);
        bgCheckBox = view.findViewById(R.id.bgStyle);

        // Tapping outside the controls only closes the keyboard, which in turn commits the sticker
        // through the keyboard listener.
        view.setOnClickListener(V -> onRootClick(V));
        toolsContainer = view.findViewById(R.id.container_text_tools);
        strokeTextView = view.findViewById(R.id.stroke_sticker_text);

        // Init sticker text view
        stickerEditText.setOnEditorActionListener((v, actionId, event) ->
                handleEditorAction(v, actionId, event)
        );
        stickerEditText.setTextIsSelectable(false);
        // Input is capped at 50 characters by `LengthLimitFilter`, which runs the toast callback
        // when the cap is hit.
        stickerEditText.setFilters(new InputFilter[]{new LengthLimitFilter(50, () -> showLimitToast())});
        stickerEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the text into the outline view, which is layered with the edit text for
                // style 3.
                strokeTextView.setText(stickerEditText.getText());

                // save instance state.
                stickerData.text = stickerEditText.getText().toString();
                // Style 1 uses a gradient whose width is the view's measured width, so the
                // gradient is rebuilt as the text grows or shrinks.
                if (stickerData.textStyle == 1) {
                    applyTextView(stickerEditText, colors[stickerData.colorStyle], stickerData.textStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Stored in pixels, as returned by `getTextSize`.
        stickerData.textSize = stickerEditText.getTextSize();
        int margin = 30;
        // Screen width in dp minus 30 dp, converted back to pixels; on a 360 dp wide screen the
        // text may be up to 330 dp wide.
        stickerEditText.setMaxWidth(DisplayUtil.dpToPixels(DisplayUtil.pxToDp(DisplayUtil.getScreenWidth()) - margin));
        stickerEditText.setMaxHeight(DisplayUtil.getScreenHeight() / 3);
        // The outline view copies both limits so it wraps its text like the edit text.
        strokeTextView.setMaxWidth(stickerEditText.getMaxWidth());
        strokeTextView.setMaxHeight(stickerEditText.getMaxHeight());
        snapshotView = view.findViewById(R.id.snapshot_text);
        initViews(view);
        // Runs after `initViews` because both calls read `bgCheckBox` and the groups created
        // there.
        ensureStickerData();
        restoreStickerState();
        return view;
    }

    private void onRootClick(View v) {
        hideKeyboard();
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // `&&` binds tighter than `||`, so this is search, or done, or a non-null key-down Enter
        // event.
        boolean willHandle = actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // Returning false leaves Shift+Enter to the default editor handling.
        if (willHandle && event != null && event.isShiftPressed()) {
            // Shift+Enter is not treated as a submit action.
            return false;
        }
        if (willHandle) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    private static void showLimitToast() {
        ToastUtil.showToast(R.string.edit_text_reach_limit);
    }

    /**
     * Sets a custom cursor drawable through reflection on private `TextView` and editor fields;
     * any failure is logged and swallowed, so the cursor simply keeps its default look.
     */
    public static void setCursorDrawable(EditText editText) {
        // Devices whose `Build.MANUFACTURER` matches this name are skipped entirely.
        if ("MeiZu".equalsIgnoreCase(Build.MANUFACTURER)) {
            KLog.info("TextEffectAdd", "Fuck Meizu Skip!");
            return;
        }
        try {
            @DrawableRes
            int drawableId = R.drawable.cursor_biugo;
            // Setting the resource id alone is not enough once the editor has cached cursor
            // drawables, so the editor's cached drawable fields are also replaced below.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText, drawableId);

            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);
            Object editor = mEditor.get(editText);

            Class<?> clazz = editor.getClass();
            // Before API 28 the editor keeps an array of two cursor drawables; from API 28 it
            // keeps one in a field with a different name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Field mDrawableForCursor = clazz.getDeclaredField("mCursorDrawable");
                mDrawableForCursor.setAccessible(true);
                Drawable drawable = editText.getContext().getResources().getDrawable(drawableId);
                Drawable drawable2 = editText.getContext().getResources().getDrawable(drawableId);
                mDrawableForCursor.set(editor, new Drawable[]{drawable, drawable2});
            } else {
                Field cursorDrawable = clazz.getDeclaredField("mDrawableForCursor");
                cursorDrawable.setAccessible(true);
                Drawable drawable = editText.getContext().getResources().getDrawable(drawableId, null);
                cursorDrawable.set(editor, drawable);
            }
            KLog.info("TextEffectAdd", "setCursorDrawable Success!");
        } catch (Throwable throwable) {
            KLog.error("TextEffectAdd", "setCursorDrawable Error!", throwable);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, before `onResume` starts it and `onPause` stops it.
        keyboardMonitor = new KeyboardMonitor(getActivity());
        keyboardMonitor.setOnKeyboardListener(new KeyboardMonitor.OnKeyboardListener() {
            @Override
            public void onKeyboardShown(float keyboardHeight) {
                // Animates the tools panel upward from 0 to the keyboard height over 100 ms.
                ValueAnimator animator = ValueAnimator.ofFloat(0, keyboardHeight);
                animator.setDuration(100);
                animator.addUpdateListener(this::onShownAnimationUpdate);
                animator.start();
            }

            private void onShownAnimationUpdate(ValueAnimator animator) {
                float y = (float) animator.getAnimatedValue();
                toolsContainer.setTranslationY(-y);
            }

            @Override
            public void onKeyboardHidden(float keyboardHeight) {
                // Ignores keyboard hides while this fragment is hidden, so a hidden fragment does
                // not commit a sticker.
                if (!isVisible()) {
                    return;
                }
                ValueAnimator animator = ValueAnimator.ofFloat(keyboardHeight, 0);
                animator.setDuration(100);
                animator.addUpdateListener(this::onHiddenAnimationUpdate);
                animator.start();
                // 隐藏键盘时，就确认保存。
                finishEditing();
                // `finishEditing` runs before the animation finishes; the animation only moves the
                // panel back down.
                hideKeyboard();
            }

            private void onHiddenAnimationUpdate(ValueAnimator animator) {
                float y = (float) animator.getAnimatedValue();
                toolsContainer.setTranslationY(-y);
            }
        });
        refreshInputState();
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardMonitor.start();
        KLog.info("TextEffectAdd", "TextEffectAddingFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        keyboardMonitor.stop();
        KLog.info("TextEffectAdd", "TextEffectAddingFragment onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the widgets are reloaded from `stickerData` and the keyboard
        // is reopened.
        if (isVisible()) {
            refreshInputState();
        }
        KLog.info("TextEffectAdd", "onHiddenChanged %s %s", hidden, isVisible());
    }

    /**
     * Also runs at view creation, so the keyboard opens as soon as the screen is shown.
     */
    private void refreshInputState() {
        restoreStickerState();
        showKeyboard();
    }

    private void showKeyboard() {
        // Skipped while the fragment is not visible, since focusing and showing input then would
        // serve no view on screen.
        if (!isVisible()) {
            KLog.info("TextEffectAdd", " showKeyboard isHidden skip?? " + false);
            return;
        }
        // API 19 and later get immersive sticky layout flags so the system bars stay hidden while
        // typing.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Pan mode moves the window rather than resizing it; the tools panel is lifted separately
        // by the keyboard listener.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        stickerEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) stickerEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(stickerEditText, 0);
        KLog.info("TextEffectAdd", " showKeyboard");
    }

    @Override
    public void acceptEffect(Object data) {
        if (data instanceof TextStickerData) {
            stickerData = (TextStickerData) data;
            // Before the view exists only the data is stored; `restoreStickerState` in
            // `onCreateView` applies it later.
            if (colorGroup == null) {
                return;
            }
            // The swatch at that index is checked, which fires `onColorChecked` and restyles the
            // text.
            RadioButton radioButton = (RadioButton) colorGroup.getChildAt(stickerData.colorStyle);
            radioButton.setChecked(true);
        } else if (data == null) {
            stickerData = new TextStickerData();
            stickerData.text = "";
            stickerData.colorStyle = 0;
            stickerData.textStyle = 0;
            stickerData.checkBg = true;
        }
    }

    /**
     * Checking each control fires its listener, which calls `applyStyle` and writes back into
     * `stickerData`. The color listener reads `stickerData.textStyle`, so the stored style
     * survives until the style group is checked.
     */
    private void restoreStickerState() {
        // Set first so that style 0 picks up the stored background flag when the groups restyle
        // the text.
        bgCheckBox.setChecked(stickerData.checkBg);
        ((RadioButton) colorGroup.getChildAt(stickerData.colorStyle)).setChecked(true);
        ((RadioButton) styleGroup.getChildAt(stickerData.textStyle)).setChecked(true);

        // Applied again explicitly in case checking the buttons fired no listener because they
        // were already checked.
        applyStyle(stickerEditText, stickerData.colorStyle, stickerData.textStyle);
        // `setText` triggers `onTextChanged`, which writes the same text back into `stickerData`.
        stickerEditText.setText(stickerData.text);
        // Puts the cursor after the last character.
        stickerEditText.setSelection(stickerData.text.length());
    }

    private void initViews(View view) {
        // Saving only closes the keyboard; the commit happens in the keyboard-hidden callback.
        view.findViewById(R.id.saveText).setOnClickListener(this::onSaveClick);

        // init color.
        Context ctx = getContext();
        this.colorGroup = view.findViewById(R.id.colorGroup);
        // Builds one swatch button per palette color at runtime, in palette order.
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            RadioButton radioButton = new RadioButton(ctx);
            // The index tag is how `onColorChecked` maps a checked button back to a palette
            // position.
            radioButton.setTag(i);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackground(createColorSelector(color));
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, DisplayUtil.dpToPixels(10f), 0);
            radioButton.setLayoutParams(layoutParams);
            colorGroup.addView(radioButton);
        }
        colorGroup.setOnCheckedChangeListener(this::onColorChecked);

        // init type.
        this.styleGroup = view.findViewById(R.id.styleGroup);
        // Checked before the listener is attached, so this does not restyle the text.
        this.styleGroup.check(R.id.styleClassic);
        this.styleGroup.setOnCheckedChangeListener(this::onStyleChecked);
        // Delayed so the style buttons have been measured; the style 1 gradient uses the measured
        // width, which is zero before layout.
        view.postDelayed(() -> initStyleButtons(view), 100L);
        CheckBox bg_style = view.findViewById(R.id.bgStyle);
        // Toggling the background reapplies the current style, which reads the checkbox state
        // inside `applyTextView`.
        bg_style.setOnCheckedChangeListener(this::onBgCheckedChanged);
    }

    private void onSaveClick(View v) {
        hideKeyboard();
    }

    private void onColorChecked(RadioGroup group, int id) {
        RadioButton radioButton = group.findViewById(id);
        // The tag is the palette index set in `initViews`; ids are generated, so the tag is the
        // only link to the palette.
        int position = (int) radioButton.getTag();
        applyStyle(stickerEditText, position, stickerData.textStyle);
    }

    /**
     * Maps each style button id to a style index: classic 0, modern 1, neon 2, accent 3; any other
     * id changes nothing.
     */
    private void onStyleChecked(RadioGroup group, int id) {
        if (id == R.id.styleClassic) {
            applyStyle(stickerEditText, stickerData.colorStyle, 0);
        } else if (id == R.id.colorModern) {
            applyStyle(stickerEditText, stickerData.colorStyle, 1);
        } else if (id == R.id.colorNeon) {
            applyStyle(stickerEditText, stickerData.colorStyle, 2);
        } else if (id == R.id.colorAccent) {
            applyStyle(stickerEditText, stickerData.colorStyle, 3);
        }
    }

    /**
     * Styles each style button as a preview of its own look, passing the same style indices that
     * `onStyleChecked` uses.
     */
    private void initStyleButtons(View rootView) {
        applyTextView(
                rootView.findViewById(R.id.colorAccent),
                Color.parseColor("#DF424D"),
                3
        );
        // The classic preview's text is forced back to white right after, overriding the black
        // that `applyTextView` sets when the background option is on.
        applyTextView(
                rootView.findViewById(R.id.styleClassic),
                Color.WHITE,
                0
        );
        ((TextView) rootView.findViewById(R.id.styleClassic)).setTextColor(Color.WHITE);
        applyTextView(
                rootView.findViewById(R.id.colorModern),
                Color.WHITE,
                1
        );
        applyTextView(
                rootView.findViewById(R.id.colorNeon),
                Color.parseColor("#DF424D"),
                2
        );
    }

    /**
     * The checkbox state is not copied into `stickerData` here; `finishEditing` reads it from the
     * checkbox.
     */
    private void onBgCheckedChanged(CompoundButton button, boolean checked) {
        applyStyle(stickerEditText, stickerData.colorStyle, stickerData.textStyle);
    }

    /**
     * Builds a default state only when `stickerData` is null, taking the background flag from the
     * checkbox.
     */
    private void ensureStickerData() {
        if (stickerData != null) {
            return;
        }
        stickerData = new TextStickerData();
        stickerData.text = "";
        stickerData.colorStyle = 0;
        stickerData.textStyle = 0;
        stickerData.checkBg = bgCheckBox.isChecked();
    }

    /**
     * Single place where color and style changes are stored; it updates which controls are shown
     * and then restyles the view.
     */
    private void applyStyle(TextView textView, int colorStyle, int textType) {
        stickerData.colorStyle = colorStyle;
        stickerData.textStyle = textType;

        // For styles 1–3 this unchecks the background box, which fires `onBgCheckedChanged` and
        // re-enters `applyStyle` once; the nested call hides an already unchecked box, so no
        // further event fires.
        updateStyleVisibility(textType);
        applyTextView(textView, colors[colorStyle], textType);
    }

    /**
     * Style 0 shows both the background option and the palette; style 1 hides both, because its
     * colors come from a fixed gradient; styles 2 and 3 hide only the background option.
     */
    private void updateStyleVisibility(int textType) {
        switch (textType) {
            case 0:
                showBgCheckBox();
                showColorGroup();
                break;
            case 1:
                hideBgCheckBox();
                hideColorGroup();
                break;
            case 2:
                hideBgCheckBox();
                showColorGroup();
                break;
            case 3:
                hideBgCheckBox();
                showColorGroup();
                break;
            // Unknown style values leave the controls as they are.
            default:
                break;
        }
    }

    /**
     * Resets every effect first (color, background, shader, shadow, paint style, stroke width) so
     * that switching styles leaves nothing behind, then applies the effect for `textType`. It also
     * styles the preview buttons, hence the checks against `stickerEditText`.
     */
    private void applyTextView(TextView textView, @ColorInt int color, int textType) {
        Drawable background = textView.getBackground();
        textView.setTextColor(color);
        // Only a `GradientDrawable` background can be recolored; other backgrounds are left as
        // they are.
        setDrawableColor(background, Color.TRANSPARENT);
        // The outline overlay shows only for style 3 on the sticker text itself.
        if (textView == stickerEditText) {
            strokeTextView.setVisibility(View.INVISIBLE);
        }
        textView.getPaint().setShader(null);
        textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

        textView.getPaint().clearShadowLayer();
        textView.getPaint().setStyle(Paint.Style.FILL);
        textView.getPaint().setStrokeWidth(0);

        switch (textType) {
            case 0: {
                // With the background on, the box takes the chosen color and the text turns black
                // on white and white on any other color.
                if (bgCheckBox.isChecked()) {
                    setDrawableColor(background, color);
                    if (color == Color.WHITE) {
                        textView.setTextColor(Color.BLACK);
                    } else {
                        textView.setTextColor(Color.WHITE);
                    }
                }
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                break;
            }
            case 1: {
                textView.setTextColor(Color.WHITE);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Horizontal gradient across the measured width with stops at 0, 25 %, 50 % and
                // 100 %; `CLAMP` repeats the edge colors past either end.
                LinearGradient color_texture = new LinearGradient(
                        0,
                        0,
                        textView.getMeasuredWidth(),
                        0,
                        // 渐变色彩，从左到右
                        new int[]{
                                Color.parseColor("#FF2E00"),  // red.
                                Color.parseColor("#F1FF55"),  // yellow.
                                Color.parseColor("#3EFF68"),  // green.
                                Color.parseColor("#007DFF")   // blue.
                        },
                        new float[]{0, 0.25f, 0.5f, 1},
                        Shader.TileMode.CLAMP);
                textView.getPaint().setShader(color_texture);
                break;
            }
            case 2: {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(Color.WHITE);
                // Glow: a 4 dp shadow in the chosen color with no offset, behind white text.
                textView.setShadowLayer(DisplayUtil.dpToPixels(4f), 0, 0, color);
                break;
            }
            case 3: {
                // The overlay view mirrors the same text so the outline sits in line with it.
                if (textView == stickerEditText) {
                    strokeTextView.setVisibility(View.VISIBLE);
                }
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Draws only the glyph outline, 1 dp wide, in the chosen color.
                textView.getPaint().setStyle(Paint.Style.STROKE);
                textView.getPaint().setColor(color);
                textView.getPaint().setStrokeWidth(DisplayUtil.dpToPixels(1f));
            }
        }
        // `postInvalidate` queues a redraw so the paint changes show up.
        textView.postInvalidate();
    }

    /**
     * 改变背景颜色
     */
    private void setDrawableColor(Drawable drawable, @ColorInt int color) {
        // Other drawable types are only logged.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(color);
        } else {
            KLog.info("TextEffectAdd", "Drawable:" + drawable);
        }
    }

    /**
     * Empty text, a null state or an empty sticker directory reports a null effect and dismisses;
     * otherwise the view is captured and saved. In either case the listener is told once and the
     * fragment is dismissed once.
     */
    private void finishEditing() {
        stickerEditText.clearFocus();
        // Read once, so the directory name used in the check below is the same one used to build
        // the file path.
        String parent = getStickerDirectory();

        TextStickerData effect = this.stickerData;
        OnAddingEffectListener callback = this.listener;
        // The text is read from the widget rather than from `stickerData`, so the check sees
        // exactly what is on screen.
        if (effect == null || stickerEditText.getText().toString().isEmpty() || TextUtils.isEmpty(parent)) {
            KLog.info("TextEffectAdd", "Text empty? ");
            if (callback != null) {
                callback.onSelectedEffect(this, null);
                callback.onDismiss(this);
            }
        } else {
            // Timestamped name under the sticker directory, for example
            // `<dir>/text_1700000000000.png`; `Locale.US` keeps the digits ASCII.
            String target = String.format(Locale.US, "%s/text_%d.png", parent, System.currentTimeMillis());
            // Taken on the main thread because it draws views; only the file writing moves to the
            // io thread.
            Bitmap bitmap = notifyViewShown();
            effect.bitmap = new File(target);
            effect.text = stickerEditText.getText().toString();
            effect.checkBg = bgCheckBox.isChecked();

            // The file path is stored before the file is written, and the listener gets the state
            // only after the save succeeds.
            Observable.just(bitmap)
                    .subscribeOn(Schedulers.io())
                    .map((src) -> {
                        try {
                            BitmapSaveUtil.saveBitmap(src, target, Bitmap.CompressFormat.PNG, 100);
                        } finally {
                            src.recycle();
                        }
                        return target;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((path) -> {
                        // Reports the `stickerData` field, which `effect` referred to when the
                        // save began.
                        if (callback != null) {
                            callback.onSelectedEffect(this, stickerData);
                            callback.onDismiss(this);
                        }
                        KLog.info("TextEffectAdd", "save emoji Success?");
                    }, (error) -> {
                        // On a failed save the user sees a toast and the listener receives null,
                        // as in the empty case.
                        ToastUtil.showToast(R.string.failed_to_add_emoji);
                        KLog.error("TextEffectAdd", "save emoji failed,", error);
                        if (callback != null) {
                            callback.onSelectedEffect(this, null);
                            callback.onDismiss(this);
                        }
                    });
        }
        KLog.info("TextEffectAdd", "isFinishing Add %s", isVisible());
    }

    private Drawable createColorDrawable(@ColorInt int color) {
        // `mutate` gives this swatch its own drawable state, so recoloring it does not change the
        // shared resource used by other swatches.
        LayerDrawable colorDrawable = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable.palette_color_other).mutate();
        ((GradientDrawable) colorDrawable.findDrawableByLayerId(R.id.bg_color)).setColor(color);
        return colorDrawable;
    }

    private Drawable createCheckDrawable(boolean isWhiteColor) {
        int[] drawableRes = {R.drawable.ic_selected_black, R.drawable.ic_selected_white};
        // A white swatch gets the black check mark, and any other color gets the white one, so the
        // mark stays visible.
        Drawable checkDrawable = getActivity().getResources().getDrawable(isWhiteColor ? drawableRes[0] : drawableRes[1]);
        return checkDrawable;
    }

    private Drawable createColorSelector(@ColorInt int color) {
        StateListDrawable selector = new StateListDrawable();

        // Same color layer shown in both states; the checked state adds the check mark on top.
        Drawable normalBg = createColorDrawable(color);
        Drawable checkDrawable = createCheckDrawable(Color.WHITE == color);
        LayerDrawable checkItemBgDrawable = new LayerDrawable(new Drawable[]{normalBg, checkDrawable});

        // A `StateListDrawable` uses the first state that matches, so the checked entry must come
        // before the empty catch-all entry.
        selector.addState(new int[]{android.R.attr.state_checked}, checkItemBgDrawable);
        selector.addState(new int[]{}, normalBg);

        return selector;
    }

    private void hideKeyboard() {
        try {
            // Errors are logged and swallowed, for example when the view has no window token.
            InputMethodManager imm = (InputMethodManager) stickerEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(stickerEditText.getWindowToken(), 0);
        } catch (Throwable t) {
            KLog.error("TextEffectAdd", "endEditing ", t);
        }
    }

    /**
     * Captures the sticker as drawn, without cursor or composing underline, and returns a new
     * bitmap that the caller owns. It must run after layout, because `createBitmap` throws on a
     * zero width or height.
     */
    public Bitmap notifyViewShown() {
        stickerEditText.setCursorVisible(false);
        stickerEditText.clearComposingText();
        strokeTextView.clearComposingText();
        Bitmap bitmap = Bitmap.createBitmap(stickerEditText.getWidth(), stickerEditText.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Forces anti-aliasing and bitmap filtering on everything drawn into this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The snapshot view is drawn into a bitmap sized to the edit text, so anything beyond that
        // size is cut off.
        snapshotView.draw(canvas);
        // The cursor comes back once the capture is done.
        stickerEditText.setCursorVisible(true);
        return bitmap;
    }

    private void showBgCheckBox() {
        bgCheckBox.setVisibility(View.VISIBLE);
        // set margin.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) colorGroup.getLayoutParams();
        // Leaves 50 dp at the start of the palette row for the visible checkbox.
        params.setMarginStart(DisplayUtil.dpToPixels(50f));
        colorGroup.setLayoutParams(params);
    }

    private void hideBgCheckBox() {
        // Unchecking means style 0 starts without a background the next time the box is shown.
        bgCheckBox.setChecked(false);
        bgCheckBox.setVisibility(View.GONE);
        // set margin.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) colorGroup.getLayoutParams();
        params.setMarginStart(DisplayUtil.dpToPixels(4f));
        colorGroup.setLayoutParams(params);
    }

    private void showColorGroup() {
        colorGroup.setVisibility(View.VISIBLE);
    }

    private void hideColorGroup() {
        // `INVISIBLE` keeps the row's space so the layout does not shift when style 1 hides the
        // palette.
        colorGroup.setVisibility(View.INVISIBLE);
    }
}
