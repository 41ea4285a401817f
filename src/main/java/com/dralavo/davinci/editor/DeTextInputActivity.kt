/*
 * Edits a single line of text for a caller that starts this screen for a result. start puts the
 * initial text and an optional maximum length into the intent, and readIntentExtras applies them
 * to the field, its length filter and its counter. sendResult returns the field's text under the
 * same extra key, which getInputContent reads back. Tapping the background, pressing OK or closing
 * the keyboard all return RESULT_OK with the text; only the cancel button returns RESULT_CANCELED.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.dralavo.commonutil.util.KeyboardListener
import com.dralavo.commonutil.util.KeyboardUtils2
import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.de_activity_text_input.*
import java.util.Locale

class DeTextInputActivity : Activity() {

    /**
     * Initial text from the launching intent, used only to fill the field.
     */
    private var inputContent: String? = null

    /**
     * Defaults to -1 when the extra is absent. Any value of 0 or below means no length filter and
     * a hidden counter.
     */
    private var maxLength: Int = 0

    /**
     * Kept so onDestroy can remove the same listener instance from rootLayout.
     */
    private var keyboardListener: KeyboardListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 26 exactly, the orientation is left unspecified; on every other version it is
        // locked to portrait.
        requestedOrientation = if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.de_activity_text_input)
        setupListeners()
        readIntentExtras()
    }

    private fun setupListeners() {
        rootLayout.setOnClickListener {
            KeyboardUtils2.hideKeyboard(this)
            sendResult()
        }
        okBtn.setOnClickListener {
            KeyboardUtils2.hideKeyboard(this)
            sendResult()
        }
        cancelBtn.setOnClickListener {
            KeyboardUtils2.hideKeyboard(this)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        valueEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s ?: return
                // The OK button stays disabled while the field is empty.
                okBtn.isEnabled = s.isNotEmpty()
                // The counter is refreshed only when a limit is set. For example, typing three
                // characters with a limit of 10 shows "3/10".
                if (lengthLimitTv.visibility == View.VISIBLE) {
                    lengthLimitTv.text = String.format(Locale.US, "%d/%d", valueEt.text.length, maxLength)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }
        })
        keyboardListener = object : KeyboardListener(this) {
            override fun onKeyboardStateChanged(show: Boolean) {
                // Hiding the keyboard commits the text as OK rather than cancelling.
                if (!show) {
                    sendResult()
                }
            }
        }
        KeyboardUtils2.addListener(rootLayout, keyboardListener!!)
    }

    companion object {
        fun getInputContent(intent: Intent?): String? {
            return intent?.getStringExtra("ext_input_content")
        }

        /**
         * Both branches call startActivityForResult on the caller itself, so the result returns to
         * that Activity or Fragment. Any other type throws before an intent is created.
         */
        fun start(activityOrFragment: Any, content: String?, maxLength: Int, requestCode: Int) {
            val intent: Intent
            when(activityOrFragment) {
                is Activity -> intent = Intent(activityOrFragment, DeTextInputActivity::class.java)
                is Fragment -> intent = Intent(activityOrFragment.context, DeTextInputActivity::class.java)
                else -> throw Exception("Must be Activity or Fragment")
            }
            intent.putExtra("ext_input_content", content)
            intent.putExtra("ext_max_length", maxLength)
            when(activityOrFragment) {
                is Activity -> {
                    activityOrFragment.startActivityForResult(intent, requestCode)
                }
                is Fragment -> {
                    activityOrFragment.startActivityForResult(intent, requestCode)
                }
            }

        }
    }

    private fun readIntentExtras() {
        inputContent = intent.getStringExtra("ext_input_content")
        maxLength = intent.getIntExtra("ext_max_length", -1)

        if (maxLength > 0) {
            // Filters also apply to setText below, so prefilled text longer than maxLength is cut
            // to the limit.
            valueEt.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            lengthLimitTv.visibility = View.VISIBLE
        } else {
            valueEt.filters = arrayOf()
            lengthLimitTv.visibility = View.GONE
        }
        valueEt.setText(inputContent)
        valueEt.isSingleLine = true
        lengthLimitTv.text = String.format(Locale.US, "%d/%d", valueEt.text.length, maxLength)
        // This is called from onCreate on the UI thread, so runOnUiThread runs the block at once.
        // It puts the cursor after the prefilled text.
        runOnUiThread {
            valueEt.setSelection(valueEt.text.length)
        }
    }

    private fun sendResult() {
        val intent = Intent()
        // The result uses the key that start wrote and getInputContent reads.
        intent.putExtra("ext_input_content", valueEt.text.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardListener?.let {
            KeyboardUtils2.removeListener(rootLayout, it)
        }
    }
}
