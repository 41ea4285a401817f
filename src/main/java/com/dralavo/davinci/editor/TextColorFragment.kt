/*
 * Edits a text element's content, its text colour and its background colour. Two colour picker
 * rows are configured in onViewCreated; each selection goes straight to the listener. Tapping the
 * text field opens DeTextInputActivity, and the edited text returns through onActivityResult to
 * the listener as well. Current values are pushed in through setTextAndColors, which needs the
 * view to exist.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.dralavo.davinci.R
import com.dralavo.davinci.widget.DeColorPickerView

class TextColorFragment : Fragment() {

    companion object {
    }

    /**
     * When it is null, colour and text changes are dropped.
     */
    private var listener: OnTextColorChangedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_text_color, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both rows get the same layout type, but the background row uses a different preset list.
        this.requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)!!.setLayoutType(1, 0)
        this.requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)!!.setLayoutType(1, 0)
        this.requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)!!.setColorList(DeColorPickerView.PRESET_COLORS)
        this.requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)!!.setColorList(DeColorPickerView.PRESET_COLORS_WITH_NONE)
        this.requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)!!.setOnColorSelectedListener(object : DeColorPickerView.OnColorSelectedListener {
            override fun onColorSelected(colorPickerView: DeColorPickerView, color: Int) {
                listener?.onTextColorChanged(color)
            }
        })
        this.requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)!!.setOnColorSelectedListener(object : DeColorPickerView.OnColorSelectedListener {
            override fun onColorSelected(colorPickerView: DeColorPickerView, color: Int) {
                listener?.onBgColorChanged(color)
            }
        })
        this.requireView().findViewById<EditText>(R.id.etContent)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The current field text is passed in so editing starts from it. 6868 is the
                // request code matched in onActivityResult.
                DeTextInputActivity.start(this@TextColorFragment, this@TextColorFragment.requireView().findViewById<EditText>(R.id.etContent)!!.getText().toString(), -1, 6868)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed input is ignored.
        if (requestCode == 6868 && (resultCode == Activity.RESULT_OK)) {
            val textResult: String? = DeTextInputActivity.getInputContent(data)
            // The field is not updated here; only the listener receives the new text.
            if (textResult != null) {
                listener?.onTextChanged(textResult)
            }
        }
    }

    fun setListener(listener: OnTextColorChangedListener?) {
        this.listener = listener
    }

    /**
     * requireView throws if the view has not been created yet, so this must come after
     * onViewCreated. Each picker's selection is set from the given colours.
     */
    fun setTextAndColors(text: String?, textColor: Int, bgColor: Int) {
        this.requireView().findViewById<EditText>(R.id.etContent)!!.setText(text)
        this.requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)!!.setSelectedColor(textColor)
        this.requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)!!.setSelectedColor(bgColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnTextColorChangedListener {
        fun onTextColorChanged(color: Int)
        fun onBgColorChanged(color: Int)
        fun onTextChanged(content: String)
    }
}
