/*
 * Drives the soft keyboard through the InputMethodManager of the given activity and hands keyboard
 * listeners to KeyboardUtils2; every entry point returns at once when the edit field or view is
 * null.
 */
package com.dralavo.commonutil.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an edit field and attaches keyboard listeners.
 */
public class KeyboardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftKeyboard(Activity activity, EditText editText) {
        if (editText == null) {
            return;
        }
        // The field takes focus first because showSoftInput acts on the focused view, so an
        // unfocused field may get no keyboard.
        editText.requestFocus();
        imm(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Activity activity, EditText editText) {
        if (editText == null) {
            return;
        }
        imm(activity).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void registerKeyboardListener(View view, OnKeyboardShowListener listener) {
        if (view != null) {
            // The listener becomes a global layout listener on the view's tree and stays there
            // until unregisterKeyboardListener is called with the same view and listener.
            KeyboardUtils2.addListener(view, listener);
        }
    }

    public static void unregisterKeyboardListener(View view, OnKeyboardShowListener listener) {
        if (view != null) {
            KeyboardUtils2.removeListener(view, listener);
        }
    }
}
