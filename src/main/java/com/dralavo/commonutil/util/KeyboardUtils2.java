package com.dralavo.commonutil.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard and attaches keyboard listeners to a view's layout.
 */
public class KeyboardUtils2 {

    public static void addListener(View root, KeyboardListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void removeListener(View root, KeyboardListener listener) {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Hides the keyboard from the activity's focused view, if any.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
