package com.bi.minivideo.widget

import android.widget.EditText

/**
 * Callback interface used when a key is pressed in the input view.
 */
interface OnKeyPressedListener {
    /**
     * Called when the BACK key is pressed and
     * [KeyListenerEditText.onKeyPreIme]
     * is called.
     *
     * @param textView The editText on which the key is pressed.
     */
    fun onBackPressed(textView: EditText)
}
