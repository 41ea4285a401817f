/*
 * Runs the text panel of the editor: its add button opens DeTextInputActivity, and the returned
 * text goes to the TextCallback either as new text or as a change to the selected text, depending
 * on which entry point started the input. It also forwards colour and text events from the
 * embedded TextColorFragment to the same callback. After each text change, it refreshes that
 * fragment with the new content and the colours currently selected on the two picker views. The
 * host must call setCallback; until then every event is dropped.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.TextItem
import kotlinx.android.synthetic.main.de_fragment_text_color.*
import kotlinx.android.synthetic.main.de_fragment_text_main.*

/**
 * 文字功能主框
 */
class TextMainFragment : BaseDialogFragment() {
    // Looked up on first use, which is setupListeners in onViewCreated, so the layout must hold a
    // TextColorFragment with this id or the cast throws.
    private val textColorFragment by lazy {
        childFragmentManager.findFragmentById(R.id.textColorFragment) as TextColorFragment
    }

    companion object {
        @JvmStatic
        fun newInstance() = TextMainFragment()
    }

    private var callback: TextCallback? = null

    // Set true by the add button and false by editText; onActivityResult reads it to choose
    // between onTextAdd and onTextChanged.
    private var addingText = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_text_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()

        initViews()
    }

    private fun setupListeners() {
        //添加文字按钮
        btnAddText.setOnClickListener {
            addingText = true
            // Request code 4712 is the value onActivityResult checks; the input opens with empty
            // content.
            DeTextInputActivity.start(this, "", -1, 4712)
        }

        //文本效果，包括颜色背景等选项
        textColorFragment.setListener(object : TextColorFragment.OnTextColorChangedListener {
            override fun onBgColorChanged(color: Int) {
                callback?.onTextBgColorChanged(color)
            }

            override fun onTextColorChanged(color: Int) {
                callback?.onTextFgColorChanged(color)
            }

            override fun onTextChanged(content: String) {
                callback?.onTextChanged(content)

                // The picker views come from the colour layout, so their current selections are
                // written back along with the new content.
                textColorFragment.setTextAndColors(
                        content,
                        textColorPickerView.selectedColor,
                        bgColorPickerView.selectedColor
                )
            }

        })
    }

    fun showAddTextLayout() {
        addTextLayout.visibility = View.VISIBLE
    }

    fun hideAddTextLayout() {
        addTextLayout.visibility = View.GONE
    }

    // The text may be null and is passed on unchanged.
    fun applyTextAndColors(text: String?, textColor: Int, bgColor: Int) {
        textColorFragment.setTextAndColors(text, textColor, bgColor)
    }

    fun editText(text: String?) {
        addingText = false
        // Opens the input prefilled with the given text, and the result is reported as a change
        // rather than an addition.
        DeTextInputActivity.start(this, text, -1, 4712)
    }

    fun setCallback(callback: TextCallback) {
        this.callback = callback
    }

    private fun initViews() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, cancelled input and a null result are ignored, and the add/edit
        // flag is left as it is.
        if (requestCode == 4712 && resultCode == Activity.RESULT_OK) {
            val text = DeTextInputActivity.getInputContent(data)
            if (text != null) {
                if (addingText) //添加文本
                {
                    // New text is always reported as black on white, yet the refresh below uses
                    // the picker colours; for example, with red picked, the callback gets black
                    // while the colour fragment shows red.
                    callback?.onTextAdd(text, Color.BLACK, Color.WHITE)
                } else //编辑文本
                {
                    // An edit reports only the new content; the colours are not sent.
                    callback?.onTextChanged(text)
                }
                textColorFragment.setTextAndColors(
                    text, textColorPickerView.selectedColor, bgColorPickerView.selectedColor
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 文字组件与文字主页面回调
     */
    interface TextCallback {
        /** 添加文本  */
        fun onTextAdd(content: String, textColor: Int, bgColor: Int)

        /** 文字内容被修改  */
        fun onTextChanged(content: String)

        /** 修改选中文字前景色  */
        fun onTextFgColorChanged(color: Int)

        /** 修改选中文字背景色  */
        fun onTextBgColorChanged(color: Int)

        /** 选中某种文字效果  */
        fun onTextEffectSelected(item: TextItem)
    }
}
