/*
 * Lets the user edit their signature and save it through a PersonalViewModel shared with the host
 * activity. initView prefills the field, wires the back and completion buttons, and registers the
 * fragment as the field's TextWatcher. On completion a UserInfo carrying the new signature is
 * submitted and submitting is set. The screen is popped only when updatedUserInfo emits while
 * submitting is still true. A failure clears the flag, and only error code -42 gets a toast.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.upload.AccountNavigator
import kotlinx.android.synthetic.main.fragment_edit_signature.*
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

class EditSignatureFragment : BaseFragment2(), TextWatcher {

    companion object {
        fun newInstance(): EditSignatureFragment {
            return EditSignatureFragment()
        }
    }

    private lateinit var viewModel: PersonalViewModel
    /**
     * Set just before updateUserInfo and cleared on failure; it decides whether the
     * updatedUserInfo observer navigates back.
     */
    private var submitting = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_signature, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        initViewModel()
        title.apply {
            setBackListener(object : CommonTitleView.BackListener {
                override fun onBackPress() {
                    Logger.info("EditNickNameFragment", "edit_nickname_back")
                    AccountNavigator.hideKeyboard(activity)
                    onBackPressed()
                }
            })
        }
        // Reads updatedUserInfo first, so a signature saved earlier in this session wins over the
        // originally loaded userInfo.
        val userInfo = viewModel.updatedUserInfo.value ?: viewModel.userInfo.value
        page_edit_signature_et.setText(userInfo?.signature)
        page_edit_signature_et.requestFocus()
        // Defers showing the soft keyboard by 300 ms after requesting focus.
        page_edit_signature_et.postDelayed({ KeyboardUtils.showSoftInput(page_edit_signature_et) }, 300)
        edit_signature_completed_iv.setOnClickListener {
            val value = page_edit_signature_et.text.toString()
            // Whitespace-only text is treated as empty and submits nothing, matching the disabled
            // icon set in afterTextChanged.
            if (value.isNullOrBlank()) {
                return@setOnClickListener
            }
            Logger.info("EditSignatureFragment", "edit_signature_completed_iv")
            // Checked before setting submitting, so an offline tap leaves the flag false and only
            // shows the network toast.
            if (!NetworkChecker.isNetworkAvailable(context)) {
                ToastUtil.toast(R.string.home_net_work_error_1)
                return@setOnClickListener
            }
            // Only signature is set on the new UserInfo; the other fields keep their defaults.
            val userInfo1 = UserInfo().apply {
                signature = page_edit_signature_et.text.toString()
                skills = null // 屏蔽技能字段回传
            }
            submitting = true
            viewModel.updateUserInfo(userInfo1, object : UpdateCallback {
                override fun uploadFail(errorCode: Int) {
                    // Reset so that a stray later emission of updatedUserInfo does not navigate
                    // back after a failed save.
                    submitting = false
                    // Only -42 (sensitive words) gets a message; other error codes get no message
                    // here.
                    if (errorCode == -42) {
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                        ToastUtil.toast(R.string.container_sensitive_words)
                    }
                }
            })
        }
        page_edit_signature_et.addTextChangedListener(this)
    }

    private fun initViewModel() {
        // Must be false before observing, because LiveData replays any current updatedUserInfo
        // value to the new observer right away.
        submitting = false
        viewModel = activity?.let {
            // Scoped to the activity rather than this fragment, so the view model outlives the
            // screen and is shared with its siblings.
            ViewModelProviders.of(it).get(PersonalViewModel::class.java).apply {
                updatedUserInfo.observe(viewLifecycleOwner, Observer {
                    Logger.info("EditSignatureFragment", "updateUserInfoData success")
                    if (submitting) navigateBack() // 签名修改成功后可返回
                })
            }
        } ?: return
    }


    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    /**
     * Called from the observer after a successful save; hides the keyboard, then pops the
     * activity's fragment back stack if an activity is attached.
     */
    fun navigateBack(){
        AccountNavigator.hideKeyboard(activity)
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.popBackStack()
    }

    override fun afterTextChanged(s: Editable?) {
        val value = page_edit_signature_et.text.toString()
        //  内容为空时按钮置灰不可点击
        if (value.isBlank()) {
            edit_signature_completed_iv?.setImageResource(R.drawable.personal_edit_completed_disable)
        } else {
            // Unlike the nickname screen, no length tip is shown here; the icon is the only
            // feedback.
            edit_signature_completed_iv?.setImageResource(R.drawable.personal_edit_completed_enable)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
