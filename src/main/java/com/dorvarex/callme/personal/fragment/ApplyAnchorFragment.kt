/*
 * Collects name, contact, birthday and remark for an anchor application, then adds
 * ReviewAnchorFragment with an AnchorInfo built from them. Text watchers on name, contact and
 * birthday recolour the submit button as fields fill in. The birthday field cannot take focus;
 * touching it opens a date picker that writes the chosen date back as text, which fires the
 * watcher. The isFromLogin flag is read in onCreateView and forwarded to the review screen, and
 * region comes from the host activity's intent.
 */
package com.dorvarex.callme.personal.fragment

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.util.TimeUtil
import com.dorvarex.callme.framework.widget.picker.DatingDateTimePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.DateEntity
import com.dorvarex.callme.personal.ApplyAnchorViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.model.AnchorInfo
import com.dorvarex.callme.photopick.IPhotoPickService
import kotlinx.android.synthetic.main.fragment_apply_anchor.*
import java.text.SimpleDateFormat

class ApplyAnchorFragment : BaseFragment2(), TextWatcher, View.OnTouchListener {
    /**
     * Scoped to the hosting activity, so fragments of that activity get the same instance.
     */
    private var viewModel: ApplyAnchorViewModel? = null

    /**
     * Set in onCreateView and passed unchanged to ReviewAnchorFragment.
     */
    private var isFromLogin: Boolean = false


    private val photoPickService by lazy {
        tv.athena.core.axis.ServiceAxis.getService(IPhotoPickService::class.java)
    }

    companion object {

        /**
         * The flag goes into arguments so onCreateView can read it back after the fragment is
         * recreated.
         */
        fun newInstance(isFromLogin: Boolean): ApplyAnchorFragment {
            val fragment = ApplyAnchorFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFromLogin", isFromLogin)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Saved state is read instead of the arguments when it holds the key; a missing key or bundle
        // yields false.
        var bundleTmp = savedInstanceState
        if (bundleTmp == null || !bundleTmp.containsKey("isFromLogin")) {
            bundleTmp = arguments
        }
        isFromLogin = bundleTmp?.getBoolean("isFromLogin") ?: false

        return inflater.inflate(R.layout.fragment_apply_anchor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViewModel()
        initEvents()
    }

    private fun initEvents() {
        apply_anchor_back_btn.setOnClickListener {
            activity?.finish()
        }
        apply_anchor_btn.setOnClickListener {
            // True means a field is missing. Birthday is not checked here; a blank birthday fails
            // to parse in goToReview, which then returns.
            var isDataFull = anchor_name_et.text.toString().isNullOrBlank()
            isDataFull =
                    isDataFull or anchor_contact_et.text.toString().isNullOrBlank()
            if (isDataFull) {
                return@setOnClickListener
            }
            Logger.i("ApplyAnchorFragment", "apply to be anchor")
            goToReview()
        }

        anchor_name_et.addTextChangedListener(this)
        anchor_contact_et.addTextChangedListener(this)
        anchor_birthday_et.addTextChangedListener(this)

        // Together with the non-focusable settings below, a tap never opens the keyboard and only
        // shows the picker.
        anchor_birthday_et.setOnTouchListener(this)
        anchor_birthday_et.apply {
            isCursorVisible = false
            isFocusable = false
            isFocusableInTouchMode = false
        }
    }


    private fun initViewModel() {

        activity?.run {
            viewModel = ViewModelProviders.of(this)[ApplyAnchorViewModel::class.java]
        }
    }

    private fun goToReview() {
        // The picker writes unpadded text such as "1995-3-7". It still parses because the numeric
        // fields are separated by '-'. Default locale and time zone apply.
        val df = SimpleDateFormat("yyyy-MM-dd")
        val name = anchor_name_et.text.toString()
        val birthday = try {
            df.parse(anchor_birthday_et.text.toString())
        } catch (e: Exception) {
            // An unparsable or empty birthday silently abandons the submission, with no message.
            return
        }

        val contactWay = anchor_contact_et.text.toString()
        val remark = anchor_remark_et.text.toString()
        // Region is empty when the intent has no "region" extra.
        val region = activity?.intent?.getStringExtra("region") ?: ""

        val anchorInfo = AnchorInfo(name, region, birthday, contactWay, remark)

        // The review screen is added over android.R.id.content, not swapped in, so this form stays
        // underneath and back pops the review.
        activity?.run {
            supportFragmentManager.beginTransaction()
                .add(
                    android.R.id.content, ReviewAnchorFragment.Factory.newInstance(
                        anchorInfo,
                        isFromLogin
                    ), "ReviewAnchorFragment"
                )
                .addToBackStack("ReviewAnchorFragment")
                .commit()
        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Every edit of the three watched fields re-evaluates the button background.
        updateButtonState()
    }

    /**
     * 时间日期选择
     */
    private fun showDatePicker(time: Long) {
        // The keyboard is hidden first so it does not cover the picker.
        hideKeyboard(activity)
        val picker = DatingDateTimePicker(activity)
        picker.run {
            setSelectedDate(DateEntity.fromTimestamp(time))
            // Subtracting 1000 keeps the upper bound just inside TimeUtil.getMaxTimestamp().
            setMaxDate(DateEntity.fromTimestamp(TimeUtil.getMaxTimestamp() - 1000))
            showPicker()
            // Cancel and confirm lose their text and become 24dp icon buttons.
            cancelTextView.apply {
                layoutParams.height = dpToPx(24)
                layoutParams.width = dpToPx(24)
                text = ""
                setBackgroundResource(R.drawable.anchor_timer_picker_cancel)
            }
            confirmTextView.apply {
                layoutParams.height = dpToPx(24)
                layoutParams.width = dpToPx(24)
                text = ""
                setBackgroundResource(R.drawable.anchor_timer_picker_completed)
            }

            setOnDateSelectedListener(OnDateSelectedListener { year, month, day ->
                Logger.d(
                    "ApplyAnchorFragment",
                    "setOnDateSelectedListener,timeStamp = ${TimeUtil.getTimestamp(
                        year,
                        month,
                        day
                    )},year = $year,month = $month,day = $day"
                )
                // For example, year 1995, month 3, day 7 becomes "1995-3-7". Setting it triggers
                // afterTextChanged, and goToReview parses it later.
                anchor_birthday_et.setText("$year-$month-$day")
            })
        }
    }

    /**
     * Does nothing without an activity; otherwise it hides the keyboard using the decor view's
     * window token.
     */
    fun hideKeyboard(activity: FragmentActivity?) {
        if (activity == null) return
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v: View? = activity?.window?.decorView
        imm.hideSoftInputFromWindow(v!!.windowToken, 0)
    }

    /**
     * Uses system display metrics and truncates. At density 3.0, 24dp becomes 72px; at 1.5, 23dp
     * becomes 34px.
     */
    private fun dpToPx(dp: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        return (dp * displayMetrics.density).toInt()
    }


    /**
     * Only the background changes. The click handler does its own check, so a "disabled" look does
     * not block clicks. Any one blank field, such as an empty birthday, selects the disabled
     * drawable.
     */
    fun updateButtonState() {
        var isDataFull = anchor_name_et.text.toString().isNullOrBlank()
        isDataFull = isDataFull or anchor_contact_et.text.toString().isNullOrBlank()
        isDataFull = isDataFull or anchor_birthday_et.text.toString().isNullOrBlank()
        if (isDataFull) {
            apply_anchor_btn.setBackgroundResource(R.drawable.apply_anchor_disable_btn_bg)
        } else {
            apply_anchor_btn.setBackgroundResource(R.drawable.apply_anchor_enable_btn_bg)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            // Only ACTION_UP opens the picker, preset to TimeUtil.getDefaultTimestamp(). Returning
            // false in every case leaves the event to other handlers.
            MotionEvent.ACTION_UP -> showDatePicker(TimeUtil.getDefaultTimestamp())
            else -> return false
        }
        return false
    }

    /**
     * Finishes the host activity, then returns whatever the base class reports.
     */
    override fun onBackPressed(): Boolean {
        Log.d("ApplyAnchorFragment", "onBackPressed")
        activity?.run {
            finish()
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
