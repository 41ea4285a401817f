/*
 * Settings screen that wires three actions: the title's back arrow defers to the base fragment's
 * back handling, the update item asks the update service for a normal update check, and the logout
 * item signs out and moves to login. Services are looked up through ServiceAxis at click time, and
 * a missing service turns that step into a no-op.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.update.IUpdateService
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis

/**
 * @description : 设置
 *
 */
class SettingFragment : BaseFragment2() {

    companion object Factory {
        private const val TAG = "SettingFragment"

        fun create(): SettingFragment {
            return SettingFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //初始化view系
        initListeners()
    }

    private fun initListeners(){
        requireView().findViewById<CommonTitleView>(R.id.title).setBackListener(object : CommonTitleView.BackListener{
            override fun onBackPress() {
                onBackPressed()
            }
        })
        requireView().findViewById<View>(R.id.person_update_item_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Logger.info(TAG,"person_update_item_btn")
                ServiceAxis.getService(IUpdateService::class.java)?.checkUpdateNormal(activity)
            }
        })
        requireView().findViewById<View>(R.id.person_logout_item_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Logger.info(TAG,"person_logout_item_btn")
                // Logout runs before the login screen opens, so it starts signed out; if the
                // fragment is detached, activity is null and only the logout happens.
                AuthModel.logout()
                activity?.apply {
                    ServiceAxis.getService(ILoginService::class.java)?.toLoginActivity(this)
                    // finishAffinity closes this activity and those below it in the task, so back
                    // from login cannot return to signed-in screens.
                    finishAffinity()
                }
            }
        })
    }


    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
