/*
 * Edits the signed-in user's nickname. The field starts with the nickname from the login service,
 * is capped at 16 characters and shows a live count. Back validates the text and, if it is not
 * empty, shows a loading dialog and asks PersonalViewModel to update the name. When lpfUserInfo
 * then emits a non-null user, the observer writes that name into the field, dismisses the dialog
 * and closes the screen.
 */
package com.dorvarex.callme.personal.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import kotlinx.android.synthetic.main.personal_activity_nickname_edit.*
import tv.athena.util.common.KeyboardUtils
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil

/**
 * @Description: 昵称编辑
 *
 */
class ProfileNicknameEditActivity : BaseActivity() {
    private var profileViewModel: PersonalViewModel? = null
    /**
     * Built on first use, which is the first submit. NONE adds no locking, so it must be used from
     * one thread.
     */
    private val loadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog.Builder()
            .text("")
            .canceledOnTouchOutside(true)
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_activity_nickname_edit)
        profileViewModel = ViewModelProviders.of(this)?.get(PersonalViewModel::class.java)
        this@ProfileNicknameEditActivity.et_content.setText(
            ServiceAxis.getService(ILoginService::class.java)?.getLoginUserInfo()?.value?.nickName
                ?: ""
        )

        this@ProfileNicknameEditActivity.et_content.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(16))
        // Puts the cursor at the end of the preloaded name.
        this@ProfileNicknameEditActivity.et_content.setSelection(this@ProfileNicknameEditActivity.et_content.text.length)
        updateLengthTip()
        this@ProfileNicknameEditActivity.et_content.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateLengthTip()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        iv_back.setOnClickListener { onBackPressed() }

        profileViewModel?.lpfUserInfo?.observe(this, Observer { userInfo ->
            if (userInfo != null) {
                et_content.setText(userInfo.nickName)
                loadingDialog.dismiss()
                finish()
            }
        })
    }

    /**
     * Does not call super, so back never closes the screen directly. The screen closes only
     * through the lpfUserInfo observer after a submit, and an empty name just shows a toast.
     */
    override fun onBackPressed() {
        validateNickname()
        KeyboardUtils.hideSoftInput(et_content)
    }

    fun updateLengthTip() {
        // The tip shows only when the text reaches the 16-character cap.
        tv_length_tip.visibility = if (et_content.text.length == 16) View.VISIBLE else View.GONE
        val lengthString = "${et_content.text.length}/16"
        val spannableLength = SpannableString(lengthString).apply {
            // Colors only the digits of the current count. For 7 characters the text is "7/16" and
            // the span covers 0 until 1, so "7" is pink. At 16 the span covers "16".
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this@ProfileNicknameEditActivity,
                        R.color.pink
                    )
                ),
                0,
                et_content.text.length.toString().length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tv_content_length.text = spannableLength
    }

    fun validateNickname() {
        val nickname = et_content.text.toString()
        if (nickname.isEmpty()) {
            ToastUtil.showToast(getString(R.string.profile_nickname_null))
            return
        }
        submitNickname()
    }

    fun submitNickname() {
        // The dialog stays up until the observer dismisses it on a non-null user, or until a touch
        // outside closes it.
        loadingDialog.show(this)
        val nickname = et_content.text.toString()
        profileViewModel?.updateNickname(nickname)
    }
}
