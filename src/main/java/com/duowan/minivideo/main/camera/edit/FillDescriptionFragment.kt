/*
 * Fragment where the user writes the description for a post. initView wires the post button to
 * hand the text to editActivity, and the cancel button to clear it, hide the keyboard, close this
 * screen and resume preview. It also focuses the field, opens the keyboard and keeps a live
 * character counter. The cover image is loaded from the edit session's current draft, and
 * inputMethodManager is shared so onCancel can later hide the keyboard that initView opened.
 */
package com.duowan.minivideo.main.camera.edit

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.duowan.basesdk.image.ImageLoader2
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.edit.effect.EditFragment

/**
 * 编辑发布描述
 */
class FillDescriptionFragment : EditFragment() {

    /**
     * Set in initView and read by onCancel and isInputMethodActive.
     */
    private var inputMethodManager: InputMethodManager? = null

    private val descriptionWatcher = DescriptionWatcher()

    /**
     * Registering this listener makes the root layout clickable, so taps on empty space are
     * consumed rather than passed to views beneath.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fill_description_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // The text is read at click time. Nothing happens when editActivity is null.
        requireView().findViewById<TextView>(R.id.text_post).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                editActivity?.apply {
                    val description = requireView().findViewById<EditText>(R.id.edit_description).text
                    setPublishDescription(description?.toString())
                }
            }
        })

        requireView().findViewById<TextView>(R.id.text_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clearing runs first, then onCancel hides the keyboard, then the screen is
                // dismissed and the preview resumed.
                requireView().findViewById<EditText>(R.id.edit_description).setText("")
                onCancel()
                editActivity?.dismissFillDescription()
                editActivity?.resumePreviewIfNeeded()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.fill_root_view).setOnClickListener(NoOpClickListener)

        requireView().findViewById<EditText>(R.id.edit_description).addTextChangedListener(descriptionWatcher)

        // The field is focused before showSoftInput, because the keyboard attaches to the focused
        // view.
        requireView().findViewById<EditText>(R.id.edit_description).requestFocus()

        // 显示键盘
        inputMethodManager = editActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager?.showSoftInput(requireView().findViewById<EditText>(R.id.edit_description), 0)

        val imgPostPreview = requireView().findViewById<ImageView>(R.id.img_post_preview)
        showCover(imgPostPreview)
    }

    private fun showCover(imgPostPreview: ImageView) {
        // The cover loads only when both the draft model and its record exist. A missing session
        // gives draft id -1, and otherwise the image keeps whatever the layout sets.
        val editData = editActivity?.editSession?.getDraftModel()
        editData?.apply {
            val editAudioId = editActivity?.editSession?.getDraftId() ?: -1L
            val edit = getRecordPrivate(editAudioId)
            edit?.apply {
                ImageLoader2.loadImage(mCoverPath, imgPostPreview, 0, false)
            }
        }
    }

    private inner class DescriptionWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // The counter shows the current length over a fixed 500, so 12 typed characters read
            // "12/500".
            requireView().findViewById<TextView>(R.id.text_number_hint)
                .text = s?.length.toString() + "/500"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    fun onCancel() {
        // Goes through view?, so with no view it does nothing. The keyboard is hidden only when
        // the input method reports active.
        if (view?.findViewById<EditText>(R.id.edit_description).let {
                it != null && isInputMethodActive()
            }) {
            inputMethodManager?.hideSoftInputFromWindow(
                requireView().findViewById<EditText>(R.id.edit_description).windowToken,
                0
            )
        }
    }

    private fun isInputMethodActive(): Boolean {
        // Reports false when no manager was obtained.
        return inputMethodManager?.isActive ?: false
    }

    /**
     * Returns true unconditionally, giving the same answer to every back press.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
