/*
 * Lets the user edit their nickname and save it through a PersonalViewModel shared with the host
 * activity. initView fills the field from the view model, wires the back button and the completion
 * button, and registers the fragment as its own TextWatcher. A tap on the completion button sends
 * a UserInfo holding the new nickname and sets submitting. The updatedUserInfo observer pops the
 * back stack only while submitting is true, and the failure callback clears it, so the screen
 * closes only after a submitted change is reported.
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
import kotlinx.android.synthetic.main.fragment_edit_nick_name.*
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

class EditNickNameFragment : BaseFragment2(), TextWatcher {

    companion object {
        fun newInstance(): EditNickNameFragment {
            return EditNickNameFragment()
        }
    }

    private lateinit var viewModel: PersonalViewModel
    /**
     * True from a submit until its failure callback; only while true does an updatedUserInfo
     * emission close the screen.
     */
    private var submitting = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_nick_name, container, false)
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
        // Prefers the last updated info, so a nickname saved earlier in this session shows instead
        // of the one first loaded.
        val userInfo = viewModel.updatedUserInfo.value ?: viewModel.userInfo.value
        page_edit_nickname_et.setText(userInfo?.nickname)
        page_edit_nickname_et.requestFocus()
        // The keyboard is requested 300 ms after focus rather than at once.
        page_edit_nickname_et.postDelayed({ KeyboardUtils.showSoftInput(page_edit_nickname_et) }, 300)
        edit_nickname_completed_iv.setOnClickListener {
            val value = page_edit_nickname_et.text.toString()
            // Blank input, such as three spaces, is dropped without any message; afterTextChanged
            // shows the disabled icon for it.
            if (value.isNullOrBlank()) {
                return@setOnClickListener
            }
            Logger.info("EditNickNameFragment", "edit_nickname_completed_iv")
            if (!NetworkChecker.isNetworkAvailable(context)) {
                ToastUtil.toast(R.string.home_net_work_error_1)
                return@setOnClickListener
            }
            // Sends a fresh UserInfo with only the nickname filled in, and skills set to null
            // explicitly.
            val userInfo1 = UserInfo().apply {
                nickname = page_edit_nickname_et.text.toString()
                skills = null
            }
            submitting = true
            viewModel.updateUserInfo(userInfo1, object : UpdateCallback{
                override fun uploadFail(errorCode: Int) {
                    // Cleared here so that a later updatedUserInfo emission from any other source
                    // does not pop this screen.
                    submitting = false
                    // Only -42 (sensitive words) gets a message; other error codes get no message.
                    if(errorCode == -42){
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                        ToastUtil.toast(R.string.container_sensitive_words)
                    }
                }
            })
        }
        page_edit_nickname_et.addTextChangedListener(this)
    }

    private fun initViewModel() {
        // Starts false because observe delivers an already set updatedUserInfo value at once, and
        // that value must not close the screen.
        submitting = false
        viewModel = activity?.let {
            // Scoped to the activity, so this instance and its updatedUserInfo are the same ones
            // seen by other fragments of that activity.
            ViewModelProviders.of(it).get(PersonalViewModel::class.java).apply {
                updatedUserInfo.observe(viewLifecycleOwner, Observer {
                    Logger.info("EditNickNameFragment", "updateUserInfoData success")
                    if (submitting) navigateBack() // 昵称修改成功后可返回
                })
            }
        } ?: return
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    /**
     * Hides the keyboard first, then pops the top entry of the activity's back stack; the pop is
     * skipped when no activity is attached.
     */
    fun navigateBack(){
        AccountNavigator.hideKeyboard(activity)
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.popBackStack()
    }

    override fun afterTextChanged(s: Editable?) {
        val value = page_edit_nickname_et.text.toString()
        //  内容为空时按钮置灰不可点击
        if (value.isNullOrBlank()) {
            edit_nickname_completed_iv?.setImageResource(R.drawable.personal_edit_completed_disable)
        } else {
            edit_nickname_completed_iv?.setImageResource(R.drawable.personal_edit_completed_enable)
            // Runs on every edit. Once the text has 10 or more characters, each further change
            // shows the tip again, including deleting from 11 characters down to 10.
            if(page_edit_nickname_et.text.toString().length >= 10){
                ToastUtil.toast(R.string.nickname_maxlength_tip)
            }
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
