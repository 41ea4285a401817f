/*
 * Shows languages in a two-column grid inside a dialog, preselects the language saved in
 * preferences, and reports the choice only when confirm is pressed. setLanguageList sets the
 * adapter's highlighted index and selectedLanguage before loading the data. Item clicks update the
 * same two values. The confirm handler dismisses the dialog and then passes selectedLanguage to
 * the listener.
 */
package com.ai.fly.video.home.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.ai.fly.base.wup.VF.MultiLangBase
import com.ai.fly.video.R
import com.ai.fly.video.home.language.LanguageAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.PreferenceUtils
import kotlinx.android.synthetic.main.language_select_dialog.*
import java.util.Locale

class LanguageSelectDialog(context: Context) : Dialog(context, R.style.com_dialog), BaseQuickAdapter.OnItemClickListener {

    private val adapter: LanguageAdapter = LanguageAdapter()
    /**
     * Stays null until a saved code matches an entry or the user taps one; confirm does nothing
     * while it is null.
     */
    private var selectedLanguage: MultiLangBase? = null
    var onLanguageSelectListener: OnLanguageSelectListener? = null

    interface OnLanguageSelectListener {
        fun onItemSelect(item: MultiLangBase?)
    }

    init {
        setContentView(R.layout.language_select_dialog)

        // Width is 83% of the screen, so 1080 px gives 896. The attributes are written back to the
        // window so the new size takes effect.
        window!!.attributes.apply {
            width = (DisplayUtil.getScreenWidth() * 0.83).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = this
        }

        setCanceledOnTouchOutside(false)

        setCancelable(true)


        mLanguageListRv.layoutManager = GridLayoutManager(context, 2)
        mLanguageListRv.adapter = adapter

        mBtnCloseIv.setOnClickListener { dismiss() }
        mBtnConfirmIv.setOnClickListener {
            if (selectedLanguage == null) {
                return@setOnClickListener
            }
            dismiss()
            onLanguageSelectListener?.onItemSelect(selectedLanguage)
        }
        adapter.onItemClickListener = this
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        this.adapter.setSelectedPosition(position)
        // The adapter does not refresh itself when the index changes, so the whole list is rebound
        // to move the highlight.
        this.adapter.notifyDataSetChanged()
        selectedLanguage = this.adapter.getItem(position)
        // 使能confirm按钮
        mBtnConfirmIv.isEnabled = true
    }

    fun setLanguageList(list: ArrayList<MultiLangBase>?) {
        // The match ignores case, so a saved "Hindi" matches an entry coded "hindi". The first
        // match wins, and if nothing matches, no entry is preselected.
        val lang = PreferenceUtils.getString(R.string.pre_key_language_code, "hindi")
        // Initialize the current selected language
        if (!TextUtils.isEmpty(lang) && list != null) {
            for ((position, item) in list.withIndex()) {
                if (lang.lowercase(Locale.getDefault()) == item.sLangCode?.lowercase(Locale.getDefault())) {
                    adapter.setSelectedPosition(position)
                    selectedLanguage = item
                    break
                }
            }
        }
        adapter.setNewData(list)
    }

}
