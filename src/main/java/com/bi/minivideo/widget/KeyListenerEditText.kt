/*
 * EditText that reports the BACK key to a registered OnKeyPressedListener before the input method
 * handles it.
 */
package com.bi.minivideo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText

/**
 * 重写基类方法，监听back键点击事件。
 */
class KeyListenerEditText : AppCompatEditText {

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    private var keyPressedListener : OnKeyPressedListener ?= null

    fun setKeyPressedListener(listener: OnKeyPressedListener) {
        this.keyPressedListener = listener
    }
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN calls the listener, so one press gives one callback.
            if (keyPressedListener != null && event.action == KeyEvent.ACTION_DOWN) {

                keyPressedListener!!.onBackPressed(this as EditText)
            }
            // BACK is consumed on both down and up, even with no listener set, so the IME does not
            // handle it.
            return true
        }
        // Any other key returns false and continues through normal dispatch.
        return false
    }
}
