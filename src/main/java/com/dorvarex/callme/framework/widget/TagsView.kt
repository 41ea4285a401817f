/*
 * Renders TagInfo items as rounded TextViews inside flexboxLayout, highlighting selected ones and
 * showing an optional count. showTags clears and rebuilds every child on each call. While the view
 * is collapsed only the first maxTagNum tags appear. When the data exceeds that limit, a toggle
 * button flips isCollapsed and calls showTags again with the same list. The collapsed state lives
 * in the view, so it carries over to the caller's next showTags call.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.framework.util.ViewSizeUtil
import kotlinx.android.synthetic.main.layout_tags.view.*

class TagsView @JvmOverloads

constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private val tag = "TagsView"

    // Set from the maxTagNum attribute, or 6 when absent. It decides both where the collapsed list
    // is cut and whether the toggle appears.
    var maxTagNum = 0

    /**
     * 未选中的文字颜色色值
     */
    var defalutTextColor = Color.parseColor("#666666")

    /**
     * 选中的文字颜色色值
     */
    var selectTextColor = Color.parseColor("#ffb340")

    // Starts true, so the first showTags call shows at most maxTagNum tags.
    private var isCollapsed: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tags, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.TagsView, defStyleAttr, 0)
        maxTagNum = a.getInt(R.styleable.TagsView_maxTagNum, 6)
        tv_tag_name.text = a.getString(R.styleable.TagsView_tagName)
        tv_option.text = a.getString(R.styleable.TagsView_optionName)
        tv_option.setTextColor(a.getColor(R.styleable.TagsView_optionColor, defalutTextColor))
        a.recycle()
    }


    fun isCollapsed(): Boolean {
        return isCollapsed
    }

    fun setCollapsed(collapsed: Boolean) {
        isCollapsed = collapsed
    }


    fun showTags(data: List<TagInfo>) {
        this.visibility = View.VISIBLE

        // Removes the old tags and the old toggle so each call starts from an empty container.
        if (flexboxLayout.childCount > 0)
            flexboxLayout.removeAllViews()

        var listShow: List<TagInfo> = mutableListOf()

        if (isCollapsed) {
            // With 9 tags and maxTagNum 6, the collapsed list shows tags 0 to 5. subList is a view
            // over data, not a copy.
            listShow = if (data.size > maxTagNum)  data.subList(0, maxTagNum) else  data
        } else {
            listShow = data
        }
        listShow.forEach {

            val textView = TextView(context)
            textView.setTextColor(if (it.isSelect) selectTextColor else defalutTextColor)
            textView.setBackgroundResource(if (it.isSelect) R.drawable.shape_orange_stoke_rad_half else R.drawable.shape_grey_stoke_rad_half)
            textView.setTextSize(13f)
            textView.setPaddingRelative(ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(7), ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(7))
            if (it.number > -1) {
                // The count follows two spaces. For name Music and number 3 the text is "Music
                // x3", and the span covers indices 7 to 9, coloring x3 with selectTextColor. A
                // number of -1 or less shows the name alone.
                val spannableString = SpannableString("${it.name}  x${it.number}")
                spannableString.setSpan(ForegroundColorSpan(selectTextColor), it.name.length + 2, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                textView.text = spannableString
            } else {
                textView.text = it.name
            }

            flexboxLayout.addView(textView)
            ViewSizeUtil.setMargins(textView, 0, ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(8), 0)
        }
        // The toggle button stays visible in both states so the list can be collapsed again
        if (data.size > maxTagNum) {

            val collapsedButton = ImageView(context)


            collapsedButton.setBackgroundResource(R.drawable.shape_grey_stoke_rad_half)
            collapsedButton.setImageResource(R.drawable.ico_tag_open)
            // Turned 180 degrees when expanded, so the same icon points the other way.
            collapsedButton.rotation = if (isCollapsed) 0f else 180f
            collapsedButton.setOnClickListener {
                setCollapsed(!isCollapsed())
                // Rebuilds with the captured data list, so the toggle always redraws the list it
                // was created for.
                showTags(data)
            }
            collapsedButton.setPaddingRelative(ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(7), ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(7))
            flexboxLayout.addView(collapsedButton)
            ViewSizeUtil.setMargins(collapsedButton, 0, ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(8), 0)
        }
    }



}
