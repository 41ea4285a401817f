/*
 * Shows a verification-code tip with a single TextView that is styled in code and a background
 * color that follows the type code. initView centers the text and sets a 14dp size, 4dp extra line
 * spacing, 16dp horizontal and 13dp vertical padding, and a white color. update casts the value to
 * String and writes it to the view. setType maps codes 1 and 4 to login_main_color and codes 2, 3,
 * 5, 6 and 7 to login_tip_red. Other codes keep the last background, because the holder is reused.
 */
package com.dorvarex.callme.login.snackbar.views

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.login.R
import com.yy.simpleui.snackbar.SnackbarBaseViewHoler
import tv.athena.util.DimensUtils

class VerifyCodeSnackBarHolder(context: Context) : SnackbarBaseViewHoler<String>(context) {



    override fun initView() {
        mRootView.findViewById<TextView>(R.id.text).setGravity(Gravity.CENTER)
        mRootView.findViewById<TextView>(R.id.text).setGravity(Gravity.CENTER)
        // COMPLEX_UNIT_PX uses the already converted pixel value without scaling it again.
        mRootView.findViewById<TextView>(R.id.text).setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensUtils.dpToPx(14f).toFloat())
        // Adds 4dp, in pixels, between lines, while the multiplier of 1.0 keeps the normal line
        // height.
        mRootView.findViewById<TextView>(R.id.text).setLineSpacing(DimensUtils.dpToPxFloat(4f), 1.0f)
        // left is reused as right and top as bottom, giving symmetric padding.
        val left = DimensUtils.dpToPx(16f)
        val top = DimensUtils.dpToPx(13f)
        mRootView.findViewById<TextView>(R.id.text).setPadding(left, top, left, top)
        mRootView.findViewById<TextView>(R.id.text).setTextColor(Color.WHITE)
    }

    override fun onCreateView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.login_snackbar_verivication_code_send,null)
    }

    override fun update(any: Any) {
        // A null value fails this non-null cast.
        setTipText(any as String)
    }

    fun setTipText(bean:String){
        // If the layout has no R.id.text view, the text is silently not set.
        if(mRootView.findViewById<TextView>(R.id.text)!=null){
            mRootView.findViewById<TextView>(R.id.text).setText(bean)
        }
    }

    override fun setType(state:Int) : SnackbarBaseViewHoler<String>  {
        when(state)
        {
            1-> {
                applyPrimaryBackground()
            }
            2-> {
                resetBackground()
                applyWarningBackground()
            }
            3-> {
                applyWarningBackground()
            }
            4-> {
                applyMainBackground()
            }
            5-> {
                applyErrorBackground()
                applyRedBackground()
            }
            6-> {
                applyRedBackground()
            }
            7-> {
                applyAlertBackground()
            }
            else -> {}
        }

        return this
    }

    /**
     * Each apply helper below ends in one of two setters. Only applyMainBackground and
     * applyPrimaryBackground choose the main color; the others choose red.
     */
    private fun applyRedBackground() {
        setRedBackground()
    }
    private fun applyMainBackground() {
        setMainBackground()
    }

    private fun applyWarningBackground() {
        setRedBackground()
    }

    private fun applyErrorBackground() {
        setRedBackground()
    }

    private fun applyAlertBackground() {
        setRedBackground()
    }

    private fun resetBackground() {

    }

    private fun applyPrimaryBackground() {
        setMainBackground()
    }

    private fun setMainBackground(){
        mRootView.setBackgroundColor(mContext.resources.getColor(R.color.login_main_color))
    }

    private fun setRedBackground(){
        mRootView.setBackgroundColor(mContext.resources.getColor(R.color.login_tip_red))
    }

}
