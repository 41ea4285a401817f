// Stand-in for the ImmersionBar library's (com.gyf.barlibrary, not served) keyboard callback.
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
