/*
 * A bottom dialog for editing one line of text, which reports edits, confirmation, cancellation
 * and keyboard dismissal to a DialogListener. hint and initialText only take effect inside show().
 * show() fills the field, opens the keyboard and then watches the root view's height, cancelling
 * the dialog when the keyboard closes. Confirmation comes from the button or from the IME done
 * action on non-blank text. Both confirm and cancel hide the keyboard, and the asynchronous hide
 * result later clears the listener on the main thread.
 */
package com.bi.minivideo.main.camera.component

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bi.minivideo.main.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.ui.utils.DimensUtils
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import java.util.regex.Pattern

class InputTextDialog(context: Context) : Dialog(context, R.style.bottomDialog) {

    companion object {
        const val TAG = "InputTextDialog"
    }

    private lateinit var inputText: EditText
    private lateinit var btnCancel: ImageView
    private lateinit var btnConfirm: ImageView

    /**
     * Its measured height is what onGlobalLayout compares to detect the keyboard.
     */
    val rootView: View
    var listener: DialogListener? = null
    /**
     * The filter reads this at every edit, so changing it affects only text typed after the
     * change.
     */
    var filterPattern: Pattern? = null
    /**
     * Holds the root height from the previous layout pass. A value of 0 means no baseline has been
     * recorded yet.
     */
    var baselineHeight: Int = 0
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var initialText: String = ""
    var hint: String = ""
    /**
     * This is 100dp converted to pixels. A height change must exceed it to count as the keyboard
     * opening or closing, which ignores small layout shifts.
     */
    val keyboardThreshold = DimensUtils.dip2pixel(context, 100f)

    /**
     * setupWindow must run before setContentView, because Window.requestFeature throws once
     * content has been added.
     */
    init {
        setupWindow()
        rootView = View.inflate(context, R.layout.dialog_lua_input_text, null)
        setContentView(rootView)
        bindViews(rootView)
    }

    private fun bindViews(root: View) {
        inputText = root.findViewById<View>(R.id.input_text) as EditText
        btnCancel = root.findViewById<View>(R.id.img_cancel) as ImageView
        btnConfirm = root.findViewById<View>(R.id.img_confirm) as ImageView
        setCanceledOnTouchOutside(true)
        inputText.isFocusableInTouchMode = true
        inputText.isFocusable = true
        inputText.setImeActionLabel(context.getString(R.string.done), EditorInfo.IME_ACTION_DONE)
        inputText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val editable = inputText.text
                    // Blank or whitespace-only text does not confirm. Returning false then leaves
                    // the action to the default IME handling.
                    if (!TextUtils.isEmpty(editable.trim().toString())) {
                        confirm()
                        return true
                    }
                }
                return false
            }

        })

        // When a pattern is set, only the matching runs of the inserted text are kept. For
        // example, with [a-z]+ and "ab1c" the matches are "ab" and "c", so "abc" replaces the
        // insert. If every character matched, the lengths are equal and null accepts the original
        // text. The LengthFilter that follows caps the field at 50 characters.
        inputText.filters = arrayOf(object : InputFilter {
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                filterPattern?.also { pattern ->
                    val builder = StringBuilder()
                    val matcher = pattern.matcher(source.toString())
                    while (matcher.find()) {
                        builder.append(matcher.group())
                    }
                    MLog.info(TAG, "InputFilter: $source -> $builder ")
                    if (builder.length == source?.length) {
                        return null
                    }
                    return builder.toString()
                }
                return null
            }

        }, InputFilter.LengthFilter(50))

        inputText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButton()
                var content = inputText.text.toString()
                // An empty field is reported as a single space, so onTextChanged never gets an
                // empty string. setText in show() also triggers this path.
                if (TextUtils.isEmpty(content)) {
                    content = " "
                }
                listener?.onTextChanged(content)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                confirm()
            }

        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancel()
            }

        })
    }

    private fun updateConfirmButton() {
        // The length is measured after trimming, so text made only of spaces disables confirm.
        val hasInputContent = (inputText.text?.trim()?.length
                ?: 0) > 0
        // The enabled state and the image are updated only when the state actually flips.
        if (btnConfirm.isEnabled != hasInputContent) {
            btnConfirm.isEnabled = hasInputContent
            if (hasInputContent) {
                btnConfirm.setImageResource(R.drawable.edit_ico_done)
            } else {
                btnConfirm.setImageResource(R.drawable.edit_ico_done_disable)
            }
        }
    }

    private fun setupWindow() {
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setWindowAnimations(R.style.input_dialog_animation)
    }

    override fun show() {
        super.show()
        inputText.hint = hint
        inputText.setText(initialText)
        // Moves the cursor to the end of the prefilled text.
        inputText.setSelection(inputText.text.length)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // The 100ms delay lets the window that was just shown attach before the keyboard is
        // requested.
        inputText.postDelayed(object : Runnable {

            override fun run() {
                ImeUtil.showIME(context, inputText, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 100)
        // 根据布局高度变化判断软键盘显示或隐藏，隐藏时关闭对话框
        layoutListener?.let { inputText.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        // Any listener from an earlier show() has just been removed, so listeners do not pile up.
        // Resetting the baseline makes the first layout pass only record a height.
        baselineHeight = 0
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val currentHeight = rootView.measuredHeight
                if (baselineHeight > 0) {
                    val gap = Math.abs(currentHeight - baselineHeight)
                    // For example, with a 300px threshold, going from 1800 down to 1000 logs that
                    // the keyboard is shown. Going back from 1000 to 1800 counts as the keyboard
                    // hiding and cancels the dialog.
                    if (gap > keyboardThreshold) {
                        if (currentHeight > baselineHeight) {
                            MLog.info(TAG, "KeyBoard Hidden")
                            cancel()
                        } else {
                            MLog.info(TAG, "KeyBoard Show")
                        }
                    }
                }
                baselineHeight = currentHeight
            }
        }.also { inputText.viewTreeObserver.addOnGlobalLayoutListener(it) }
    }

    private fun confirm() {
        hideIme()
        // The click handler runs on the main thread, and the listener is only cleared by a
        // runnable posted there, so onConfirm still reaches the listener here.
        listener?.onConfirm(inputText.text.toString())
        dismiss()
    }

    override fun cancel() {
        hideIme()
        listener?.onCancel()
        // super.cancel() dismisses the dialog after the listener has been told.
        super.cancel()
    }

    private fun hideIme() {
        val appContext = BasicConfig.getInstance().appContext
        MLog.info(TAG, "check Ime active " + ImeUtil.isImeActive(appContext))
        // A ResultReceiver with a null handler may call back off the main thread, so the callback
        // posts its work to the main thread.
        ImeUtil.hideIME(context, inputText, object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                MLog.info(TAG, "onHideImeResult $resultCode $resultData")
                YYTaskExecutor.postToMainThread(object : Runnable {
                    override fun run() {
                        // onImeDismiss fires only when the keyboard was actually hidden by this
                        // request.
                        if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                            listener?.onImeDismiss()
                        }
                        // Clearing the listener stops every later callback, including edits and
                        // keyboard-driven cancels, after a hide completes.
                        listener = null
                    }
                })
            }
        })
    }

    interface DialogListener {
        fun onCancel()
        fun onConfirm(text: String)
        fun onTextChanged(text: String)
        fun onImeDismiss()
    }
}
