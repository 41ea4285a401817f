/*
 * Shows the profile hub: the account uid, nickname and avatar, and rows that lead to income, team
 * income, settings, feedback and the anchor pages. The income, team income and settings fragments
 * are added over android.R.id.content and pushed on the back stack. Anchor application, review and
 * feedback are reached through services looked up from ServiceAxis. The home-page row branches on
 * an anchor status read once from MmkvPreferences. User info is fetched through IUserInfoService
 * behind a loading dialog, and a supervisor value of 1 reveals the team income group.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.StorageManager
import com.dorvarex.callme.framework.util.getAuthId
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.api.IApplyAnchorService
import com.dorvarex.callme.personal.api.IUserInfoService
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.kotlin.VersionUtils
import tv.athena.widget.image.RoundCornerImageView

class MyFragment : BaseFragment2(){

    companion object factory {
        fun create() = MyFragment()
    }

    private var loadingDialog: LoadingDialog? = null
    /**
     * Read once when the fragment is constructed, from key anchor_info_status with default 0. A
     * value stored later is only seen by a newly created MyFragment.
     */
    private val anchorInfoStatus = MmkvPreferences.getInstance().getInt(
        "anchor_info_status",
        0
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        var anchorId = requireView().findViewById<TextView>(R.id.anchor_id_iv)
        anchorId.text = AuthModel.getUid().toString()

        requireView().findViewById<ImageView>(R.id.apply_anchor_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.log("MyFragment","apply_anchor_back")
                activity?.finish()
            }
        })

        requireView().findViewById<TextView>(R.id.anchor_home_page).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.log("MyFragment","anchor_home_page")

                // Status 0 opens the user's own personal page, 1 starts the anchor application and
                // 2 opens the review screen. Any other value does nothing, and a null service
                // lookup also makes the tap do nothing.
                when (anchorInfoStatus) {
                    0 -> {
                        Logger.log("MyFragment","ANCHOR_INFO_NORMAL")
                        PersonalPageActivity.launch(context!!, true, getAuthId(), 0)
                    }
                    1 -> {
                        Logger.log("MyFragment","NOT_ANCHOR_INFO_NEED_TO_APPLY")
                        ServiceAxis.AxisServices.getService(IApplyAnchorService::class.java)?.let {
                            it.toApplyAnchor(activity!!, null)
                        }
                    }
                    2 -> {
                        Logger.log("MyFragment","ANCHOR_INFO_NEED_REVIEW")
                        ServiceAxis.AxisServices.getService(IApplyAnchorService::class.java)?.let {
                            it.toReviewAnchor(activity!!)
                        }
                    }
                }
            }
        })
        requireView().findViewById<View>(R.id.my_incoming_item_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.log("MyFragment","my_incoming_item_btn")
                // add keeps this fragment beneath the new one, and the back stack entry lets Back
                // remove the income screen again.
                activity?.let { activity ->
                    activity.supportFragmentManager
                        .beginTransaction()
                        .add(
                            android.R.id.content,
                            MyIncomeFragment.create(),
                            "MyIncomeFragment")
                        .addToBackStack("MyIncomeFragment")
                        .commit()
                }
            }
        })

        // Same pattern as the income row, with its own tag and back stack name.
        requireView().findViewById<View>(R.id.my_team_incoming_item_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.log("MyFragment","my_team_incoming_item_btn")
                activity?.let { activity ->
                    activity.supportFragmentManager
                        .beginTransaction()
                        .add(
                            android.R.id.content,
                            TeamIncomeFragment.newInstance(),
                            "TeamIncomeFragment")
                        .addToBackStack("TeamIncomeFragment")
                        .commit()
                }
            }
        })

        requireView().findViewById<View>(R.id.my_feedback_item_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing opens if the activity is gone or no feedback service is registered.
                activity?.let { activity ->
                    ServiceAxis.AxisServices.getService(IFeedbackLogService::class.java)?.let {
                        it.toFeedback(activity, 0)
                    }
                }
                Logger.log("MyFragment","my_feedback_item_btn")
            }
        })

        requireView().findViewById<View>(R.id.my_settings_item_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.log("MyFragment","my_settings_item_btn")
                // Settings opens the same way, on top of this fragment, with its own back stack
                // entry.
                activity?.let { activity ->
                    activity.supportFragmentManager
                        .beginTransaction()
                        .add(
                            android.R.id.content,
                            SettingFragment.create(),
                            "SettingFragment")
                        .addToBackStack("SettingFragment")
                        .commit()
                }
            }
        })

        // Shown before the request and dismissed by bindUserInfo when a cached or remote result
        // arrives.
        loadingDialog = LoadingDialog.Builder()
            .canceledOnTouchOutside(false).build()
        loadingDialog?.show(this)

        // onCache and onRemote both bind, so a cached value can appear first and then be replaced
        // by the remote one. A null value only dismisses the dialog.
        ServiceAxis.AxisServices.getService(IUserInfoService::class.java)?.let {
            it.getUserInfo(getAuthId(), object : OnValueListener<UserInfo> {
                override fun onCache(value: UserInfo?) {
                    super.onCache(value)
                    bindUserInfo(value)
                }

                override fun onRemote(value: UserInfo?, errType: Int, msg: String) {
                    super.onRemote(value, errType, msg)
                    bindUserInfo(value)
                }
                override fun onError(errType: Int, throwable: Throwable?) {
                    super.onError(errType, throwable)
                }
            })
        }

        // When StorageManager.enabled is set, the app version code is shown in the version text
        // view.
        if (StorageManager.enabled){
            requireView().findViewById<TextView>(R.id.version).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.version).text = "versioncode:${context?.let { 
                VersionUtils.getVersionCode(it) }}"
        }
    }


    private fun bindUserInfo(userInfo: UserInfo?) {
        loadingDialog?.dismiss()
        // Results that arrive after the fragment has left its activity are dropped; the dialog is
        // still dismissed first.
        if(isAdded && !isDetached) {
            if (userInfo != null) {
                requireView().findViewById<TextView>(R.id.anchor_name_tv).text = userInfo.nickname

                GlideUtils.loadImageWithPlaceholder(requireView().findViewById<RoundCornerImageView>(R.id.anchor_head_iv),
                    userInfo.avatar, R.drawable.persion_default_head)

                // The team income group is only ever made visible here and never hidden, so it
                // stays as the layout sets it unless supervisor equals 1.
                if (userInfo?.supervisor == 1) {
                    requireView().findViewById<Group>(R.id.group_team_income).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
