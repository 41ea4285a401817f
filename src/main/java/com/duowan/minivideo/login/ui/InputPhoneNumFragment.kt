/*
 * Phone-number entry screen for SMS login, backed by the activity-scoped PhoneLoginWithViewModel.
 * Each edit re-checks the number through the view model's isPhoneLengthValid to enable the send
 * button and shrinks the input text as it grows. Tapping the area row hides this fragment behind
 * an AreaCodeSelectFragment on the back stack. The chosen code returns through the
 * selectedAreaCode LiveData, which redraws the area label, icon and button state. initViewModel
 * must run before initView and updateAreaView, since both read phoneLoginViewModel.
 */
package com.duowan.minivideo.login.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.duowan.basesdk.image.ImageLoader2
import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.login.R
import com.duowan.minivideo.login.report.LoginReporter
import com.duowan.minivideo.login.viewmodel.AreaCodeData
import com.duowan.minivideo.login.viewmodel.PhoneLoginWithViewModel
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

class InputPhoneNumFragment : BaseFragment() {

    private lateinit var phoneLoginViewModel: PhoneLoginWithViewModel
    private var areaCodeFragment: AreaCodeSelectFragment? = null
    /**
     * Character count, not a size: the number keeps its full text size up to 11 characters, then
     * shrinks in proportion.
     */
    val maxTextSize = 11f
    /**
     * Character threshold for the area label, so a code like "+86" (3 chars) stays full size while
     * longer codes shrink.
     */
    private val smallTextSize = 3.5f
    /**
     * Negative means not loaded yet; adjustTextSize reads the dimension once, on first use,
     * because resources are only available once the fragment is attached.
     */
    private var baseTextSize = -1f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_input_phone_num, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first, since initView's listeners and updateAreaView dereference the lateinit
        // view model.
        initViewModel()
        initView()
        updateAreaView()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Runs after a 100 ms delay, so focus and keyboard are requested once the fragment is
            // visible again, e.g. after returning from the area picker. It returns early if the
            // view is gone by then.
            YYTaskExecutor.postToMainThread(Runnable {
                val phoneNumEdit = view?.findViewById<EditText>(R.id.et_phone_num) ?: return@Runnable
                phoneNumEdit.requestFocus()
                ImeUtil.showIME(activity, phoneNumEdit)
            }, 100L)
        }
    }

    override fun onPause() {
        super.onPause()
        ImeUtil.hideIME(activity, view?.findViewById<EditText>(R.id.et_phone_num))
    }

    private fun initView() {

        // Reuses a picker already registered under the tag, for example after activity recreation,
        // so a second instance is not added.
        this.areaCodeFragment = activity!!.supportFragmentManager.findFragmentByTag(PhoneLoginActivity.selectAreaFragmentTag) as AreaCodeSelectFragment?

        view!!.findViewById<EditText>(R.id.et_phone_num).requestFocus()
        adjustTextSize(view!!.findViewById<EditText>(R.id.et_phone_num), maxTextSize)

        view!!.findViewById<EditText>(R.id.et_phone_num).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including the clear button's setText(""), which disables
                // the button and hides the clear icon.
                view!!.findViewById<Button>(R.id.btn_send_sms_code).isEnabled = phoneLoginViewModel.isPhoneLengthValid(s.toString())
                view!!.findViewById<ImageButton>(R.id.btn_area_clear).visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.GONE

                adjustTextSize(view!!.findViewById<EditText>(R.id.et_phone_num), maxTextSize)
            }

        })
        view!!.findViewById<Button>(R.id.btn_send_sms_code).setOnClickListener {
            LoginReporter.reportSendSmsCodeClick()
            phoneLoginViewModel.requestSmsCode(view!!.findViewById<EditText>(R.id.et_phone_num).text.toString())
        }

        view!!.findViewById<ImageButton>(R.id.btn_area_clear).setOnClickListener {
            view!!.findViewById<EditText>(R.id.et_phone_num).setText("")
        }

        view!!.findViewById<LinearLayout>(R.id.tv_area_ll).setOnClickListener {
            val fragmentActivity = activity ?: return@setOnClickListener
            LoginReporter.reportAreaCodeClick()

            ImeUtil.hideIME(fragmentActivity, view?.findViewById<EditText>(R.id.et_phone_num))

            if (areaCodeFragment == null) {
                areaCodeFragment = AreaCodeSelectFragment()
            }

            areaCodeFragment!!.run {
                // An already added picker is just shown again; otherwise it replaces the holder's
                // content under the tag. Both paths push a back-stack entry, so Back returns to
                // this fragment.
                if (isAdded) {
                    this@InputPhoneNumFragment.fragmentManager!!
                            .beginTransaction()
                            .show(this)
                            .hide(this@InputPhoneNumFragment)
                            .addToBackStack(PhoneLoginActivity.selectAreaFragmentTag)
                            .commit()
                } else {
                    this@InputPhoneNumFragment.fragmentManager!!
                            .beginTransaction()
                            .replace(R.id.fragment_holder, this, PhoneLoginActivity.selectAreaFragmentTag)
                            .addToBackStack(PhoneLoginActivity.selectAreaFragmentTag)
                            .hide(this@InputPhoneNumFragment)
                            .commit()
                }
            }
        }

        view!!.findViewById<ImageView>(R.id.tv_back).setOnClickListener {
            LoginReporter.reportBackClick()
            ImeUtil.hideIME(activity, view?.findViewById<EditText>(R.id.et_phone_num))
            activity?.finish()
        }

    }

    private fun initViewModel() {
        phoneLoginViewModel = ViewModelProviders.of(activity!!).get(PhoneLoginWithViewModel::class.java)
        phoneLoginViewModel.loadAreaCodes()
        // Observing with the fragment as owner stops updates once it is destroyed; each new
        // selection redraws the area views.
        phoneLoginViewModel.selectedAreaCode.observe(this, Observer<AreaCodeData> { updateAreaView() })
    }

    private fun adjustTextSize(view: TextView, maxLenth: Float) {
        if (baseTextSize < 0) {
            baseTextSize = resources.getDimension(R.dimen.login_input_phone_textsize)
        }
        //TODO 获取文字宽度，而不是长度
        val textLength = view.text.length

        // An empty field sizes by the hint's length so the hint shrinks the same way. Example:
        // base 20 px, limit 11, 14 characters gives 20 × 11 / 14 ≈ 15.7 px.
        val curSize = if (textLength == 0) view.hint.length.toFloat() else textLength.toFloat()
        if (curSize > maxLenth) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * maxLenth / curSize)
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize)
        }
    }

    private fun updateAreaView() {
        val areaCode = phoneLoginViewModel.selectedAreaCode.value
        if (areaCode == null) {
            view!!.findViewById<TextView>(R.id.tv_area).text = ""
            view!!.findViewById<ImageView>(R.id.tv_area_img).setImageBitmap(null)
        } else {
            view!!.findViewById<TextView>(R.id.tv_area).text = "+" + phoneLoginViewModel.selectedAreaCode.value?.code
            // "+852" has 4 characters, above 3.5, so the label becomes 3.5 / 4 = 0.875 of the base
            // size.
            adjustTextSize(view!!.findViewById<TextView>(R.id.tv_area), smallTextSize)
            ImageLoader2.loadImage(this, areaCode.icon, view!!.findViewById(R.id.tv_area_img))
        }
        // Re-checks the current number whenever the area view is redrawn, so the button state is
        // refreshed after each area code change.
        view!!.findViewById<Button>(R.id.btn_send_sms_code).isEnabled = phoneLoginViewModel.isPhoneLengthValid(view!!.findViewById<EditText>(R.id.et_phone_num).text.toString())
    }
}
