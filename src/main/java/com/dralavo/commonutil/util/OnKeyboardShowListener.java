/*
 * Adapts KeyboardListener so subclasses implement onKeyboardShow instead; the final override
 * passes each state change straight through, so subclasses can't replace it.
 */
package com.dralavo.commonutil.util;

import android.app.Activity;

/**
 * A {@link KeyboardListener} told through onKeyboardShow.
 */
public abstract class OnKeyboardShowListener extends KeyboardListener {

    public OnKeyboardShowListener(Activity activity) {
        super(activity);
    }

    @Override
    public final void onKeyboardStateChanged(boolean show) {
        onKeyboardShow(show);
    }

    public abstract void onKeyboardShow(boolean isShow);
}
