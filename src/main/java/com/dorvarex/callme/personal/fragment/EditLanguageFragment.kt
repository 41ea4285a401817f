/*
 * Shows a list of language rows, lets the user choose any number of them, and sends the chosen
 * rows' languageOrigin values as the user's languages. onViewCreated runs initView, which binds
 * the activity-scoped PersonalViewModel and its observer, wires the back and completed buttons,
 * builds the list, then adds five rows that share the same fixed strings. Row taps flip hasChoose
 * and keep selectedIndex as a running count of chosen rows, which also switches the completed
 * icon. uploading is set before updateUserInfo and cleared on failure; the observer pops the
 * screen on the next updatedUserInfo value only while it is true.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.adapter.ChooseLanguageAdapter
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.model.ChooseLanguageBean
import com.dorvarex.callme.personal.upload.AccountNavigator
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

/**
 *<pre>
 * 编辑语言
 *
 *</pre>
 */
class EditLanguageFragment: BaseFragment2() {

    /**
     * Assigned in initViewModel only when an activity is attached.
     */
    private lateinit var viewModel: PersonalViewModel
    /**
     * Marks a pending upload from this screen; the observer pops back only while it is true.
     */
    private var uploading = false

    /**
     * Built over languages in initView; stays null without an activity.
     */
    var adapter: ChooseLanguageAdapter?=null
        private set
    val languages = mutableListOf<ChooseLanguageBean>()

    /**
     * Despite its name, this is a count of chosen rows, not an index. 0 means none is chosen and
     * makes the completed button do nothing.
     */
    var selectedIndex = 0

    companion object {
        fun newInstance() = EditLanguageFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        initViewModel()

        // Goes straight to onBackPressed without hiding the keyboard.
        requireView().findViewById<ImageView>(R.id.edit_language_back).setOnClickListener {
            Logger.info("EditLanguageFragment","personal_page_back_iv")
            onBackPressed()
        }

        // Runs only when at least one row is chosen. Without network it only shows a toast, and no
        // request is sent.
        requireView().findViewById<ImageView>(R.id.edit_language_completed_iv).setOnClickListener {
            if (selectedIndex <= 0)
                return@setOnClickListener

            Logger.info("EditLanguageFragment", "edit_nickname_completed_iv")
            if (!NetworkChecker.isNetworkAvailable(context)) {
                // 无网滴答
                ToastUtil.show(R.string.home_net_work_error_1)
            } else {
                val userInfo = UserInfo()
                // This local set shadows the field, so the loop below reaches the rows through
                // this.languages.
                val languages = mutableSetOf<String>()
                // Only chosen rows' languageOrigin is added, and !! throws if one is
                // null. The set drops duplicates, so the five rows filled below, all sharing one
                // languageOrigin, produce a single value.
                for (languageBean in this.languages) {
                    if (languageBean.hasChoose) {
                        languages.add(languageBean.languageOrigin!!)
                    }
                }
                userInfo.languages = languages
                userInfo.skills = null
                uploading=true
                // On success the observer pops the screen. On failure the flag is cleared and the
                // choices stay, so the user can tap again.
                viewModel.updateUserInfo(userInfo, object: UpdateCallback {
                    override fun uploadFail(errorCode: Int) {
                        uploading = false
                        Logger.info("EditLanguageFragment", "updateUserInfo fail $errorCode")
                        ToastUtil.show(R.string.home_net_work_error_1)
                    }
                })
            }
        }

        activity?.let {
            adapter = ChooseLanguageAdapter(it, languages)
        }
        val languageList = requireView().findViewById<RecyclerView>(R.id.language_recylerview)
        languageList.adapter = adapter
        languageList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                Logger.info("EditLanguageFragment","OnItemClick $position")
                // Ignores positions past the list. Each tap flips the row and moves the count:
                // choosing rows 0 and 2 gives 2 with the icon enabled; unchoosing row 2 gives 1
                // and the icon stays enabled; unchoosing row 0 gives 0 and the icon turns
                // disabled.
                if (position < languages.size) {
                    adapter!!.getItem(position)!!.hasChoose = !(adapter!!.getItem(position)!!.hasChoose)
                    if (adapter!!.getItem(position)!!.hasChoose) {
                        selectedIndex++
                        this@EditLanguageFragment.view?.findViewById<ImageView>(R.id.edit_language_completed_iv)?.setImageResource(R.drawable.personal_edit_completed_enable)
                    } else {
                        selectedIndex--
                        if (selectedIndex<=0) {
                            // Clamped so the count never goes below 0.
                            selectedIndex = 0
                            this@EditLanguageFragment.view?.findViewById<ImageView>(R.id.edit_language_completed_iv)?.setImageResource(R.drawable.personal_edit_completed_disable)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

        })

        // Runs after the adapter and listener are set, so the notify below is what shows the rows;
        // 1..5 is inclusive, giving five rows.
        for (index in 1..5) {
            val bean = ChooseLanguageBean()
            bean.languageOrigin = "原语言"
            bean.languageEn = "翻译语言"
            languages.add(bean)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Clears uploading each time the view is created, then observes updatedUserInfo for the
     * lifetime of this view.
     */
    private fun initViewModel() {
        uploading=false
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(PersonalViewModel::class.java)
            viewModel.updatedUserInfo.observe(viewLifecycleOwner, Observer<UserInfo> {
                Logger.info("EditLanguageFragment","updateUserInfoData success")
                if (uploading) {
                    popBack()
                }
            })
        }
    }

    /**
     * Hides the keyboard and pops the top of the activity's fragment back stack; does nothing when
     * the fragment has no activity.
     */
    fun popBack() {
        AccountNavigator.hideKeyboard(activity)
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Delegates to BaseFragment2 unchanged.
     */
    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
