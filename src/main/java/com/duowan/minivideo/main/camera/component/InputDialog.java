/*
 * Shows an AlertDialog around a fresh EditText built from the text, hint and pattern set before
 * show, and forwards its events to one Callback. show reads those fields once, so setter calls
 * made later affect only the next show. The exception is the callback field, which each listener
 * reads when its event fires and skips when it is null.
 */
package com.duowan.minivideo.main.camera.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * The text entry of a text effect: an edit box whose input, when a pattern is set, must match it;
 * each change, the confirmed text, a cancel and the closing reach the callback.
 */
public class InputDialog {
    private final Activity activity;
    private Pattern inputPattern;
    private String text = "";
    private String hint = "";
    private Callback callback;

    public interface Callback {
        void onTextChanged(String targetText);

        void onConfirm(String text);

        void onCancel();

        void onDismiss();
    }

    public InputDialog(Activity activity) {
        this.activity = activity;
    }

    public void setInputPattern(Pattern inputPattern) {
        this.inputPattern = inputPattern;
    }

    public void setText(String text) {
        // Null becomes "", so setText and setSelection always get a string.
        this.text = text == null ? "" : text;
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        final EditText edit = new EditText(activity);
        edit.setText(text);
        edit.setHint(hint);
        // Puts the cursor after the preset text.
        edit.setSelection(edit.getText().length());
        if (inputPattern != null) {
            // Captures the current pattern, so a later setInputPattern does not change the filter
            // of a box already built.
            final Pattern pattern = inputPattern;
            edit.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                // Builds the text as it would be after the edit and keeps the edit only if the
                // whole result matches. For example, with pattern \d{0,3} and dest "12", typing
                // "a" gives "12a", which fails, and "" drops it. The preset text was set before
                // this filter, so it is not checked.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                return pattern.matcher(result).matches() ? null : "";
            }});
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback != null) {
                    // Fires on each change after setup; the preset text was set before this
                    // watcher was added, so it is not reported here.
                    callback.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (callback != null) {
                        callback.onConfirm(edit.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .create();
        // Runs on every close, whether after confirm or after cancel.
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });
        dialog.show();
    }
}
