/*
 * Lets the user move skill labels between two LabelsView rows, one for chosen skills and one for
 * the remaining supported skills, and then submit the chosen list as the profile's skills. It
 * shares an activity-scoped PersonalViewModel. Supported skills arrive through its skills
 * LiveData, or are loaded for the device language when none are held yet. The user's current
 * skills come from updatedUserInfo or userInfo, and a finished save is signalled through
 * updatedUserInfo. A tap on any label moves it between selectedSkills and unselectedSkills and
 * rebuilds both rows through bindSkillViews. The updatePending flag links each submit to the next
 * updatedUserInfo emission.
 */
package com.dorvarex.callme.personal.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.bean.I18nVO
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.LabelsView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.UpdateCallback
import tv.athena.util.LocaleUtils
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

class EditSkillsFragment : BaseFragment2() {

    /**
     * Set just before a submit and cleared on failure. The updatedUserInfo observer pops the back
     * stack only while this is true, so a value the shared LiveData replays to the new observer on
     * open does not close the screen.
     */
    private var updatePending = false
    private lateinit var viewModel: PersonalViewModel
    /**
     * Backs the chosen row; an index in this list equals the label position reported by that row's
     * click listener.
     */
    private var selectedSkills = mutableListOf<I18nVO>()
    private var unselectedSkills = mutableListOf<I18nVO>()


    companion object factory {
        fun create() = EditSkillsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_skills, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        // Runs before anything else because the initial load below reads the lateinit viewModel
        // right away.
        initViewModel()

        requireView().findViewById<CommonTitleView>(R.id.title).setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                Logger.log("EditSkillsFragment","edit_nickname_back")
                onBackPressed()
            }
        })

        requireView().findViewById<ImageView>(R.id.edit_label_completed_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.log("EditSkillsFragment","edit_label_completed_iv")

                // An offline submit only shows a toast and leaves updatePending false.
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    ToastUtil.show(R.string.home_net_work_error_1)
                } else {
                    // 提交修改信息
                    var userInfo = UserInfo()
                    // Only the skills field is filled on this fresh UserInfo; every other field
                    // keeps its default value.
                    userInfo.skills = selectedSkills
                    // Set before the call so that the success emission from updatedUserInfo finds
                    // it true.
                    updatePending = true
                    viewModel.updateUserInfo(userInfo, object : UpdateCallback {
                        override fun uploadFail(errorCode: Int) {
                            updatePending = false
                            // Only error code -42 shows a message; every other code just clears
                            // updatePending without any feedback.
                            when(errorCode) {
                                // rejected because of sensitive words
                                -42->{
                                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                                    ToastUtil.show(R.string.container_sensitive_words)
                                }
                            }
                        }
                    })
                }
            }
        })

        requireView().findViewById<LabelsView>(R.id.personal_skills_View).visibility =
            View.VISIBLE

        requireView().findViewById<LabelsView>(R.id.personal_skills_View).setOnLabelClickListener(object : LabelsView.OnLabelClickListener {
            override fun onLabelClick(label: TextView?, data: Any?, position: Int) {
                // The position indexes unselectedSkills because bindSkillViews binds exactly that
                // list to this row; e.g. tapping the third label moves unselectedSkills[2] to the
                // end of selectedSkills.
                var i18nVO = unselectedSkills.removeAt(position)
                selectedSkills.add(i18nVO)

                bindSkillViews()
                // Switches the done icon to its enabled image after any move; nothing here
                // switches it back.
                view?.findViewById<ImageView>(R.id.edit_label_completed_iv)?.setImageResource(
                    R.drawable.personal_edit_completed_enable
                )
            }
        })

        requireView().findViewById<LabelsView>(R.id.select_skills_view).setOnLabelClickListener(object : LabelsView.OnLabelClickListener {
            override fun onLabelClick(label: TextView?, data: Any?, position: Int) {
                // Mirror of the listener above: the tapped chosen skill is appended to the end of
                // the remaining row.
                var i18nVO = selectedSkills.removeAt(position)
                unselectedSkills.add(i18nVO)
                view?.findViewById<ImageView>(R.id.edit_label_completed_iv)?.setImageResource(
                    R.drawable.personal_edit_completed_enable
                )
                bindSkillViews()
            }
        })


        // If the activity's ViewModel already holds the supported skills, both rows are filled at
        // once; otherwise a load for the current language starts and the skills observer fills the
        // rows when it arrives.
        if (viewModel.skills.value != null) {
            var skills = viewModel.skills.value
            skills?.let {
                unselectedSkills.clear()
                unselectedSkills.addAll(skills)
                filterUnselectedSkills()
                bindSkillViews()
            }
        } else {
            var locale = LocaleUtils.getLanguage()
            viewModel.loadSupportSkills(locale)
        }
    }

    private fun initViewModel() {
        updatePending = false

        activity?.let {
            // Scoped to the activity, so skills and user info are shared with every other fragment
            // of the same activity.
            val viewModel = it.run { ViewModelProviders.of(this)[PersonalViewModel::class.java] }

            viewModel.updatedUserInfo.observe(viewLifecycleOwner, object : Observer<UserInfo> {
                override fun onChanged(userInfo: UserInfo?) {
                    Logger.log("EditSkillsFragment","updateUserInfoData success")
                    if (updatePending) {
                        popBackStack()
                    }
                }
            })

            // Each non-null emission resets the remaining row to the full supported list before
            // the selected ones are filtered back out; a null emission is ignored.
            viewModel.skills.observe(viewLifecycleOwner, object : Observer<List<I18nVO>?> {
                override fun onChanged(skills: List<I18nVO>?) {
                    if (skills != null) {
                        Logger.log("EditSkillsFragment", "get supportLabels")
                        unselectedSkills.clear()
                        unselectedSkills.addAll(skills)
                        filterUnselectedSkills()
                        bindSkillViews()
                    }
                }
            })
            this.viewModel = viewModel
        }
    }

    /**
     * Replaces selectedSkills with the user's stored skills, preferring updatedUserInfo over
     * userInfo, then removes from unselectedSkills each entry whose key matches a selected key.
     * Example: stored keys a and c against supported a, b, c leave only b in the remaining row. A
     * selected skill with a null key removes nothing, and selectedSkills is kept as is when
     * neither info has skills.
     */
    private fun filterUnselectedSkills() {
        var userInfo = viewModel.updatedUserInfo.value
        if (userInfo == null) {
            userInfo = viewModel.userInfo.value
        }
        if (userInfo != null) {
            val skills = userInfo.skills
            if (skills != null) {
                selectedSkills = skills.toMutableList()
            }
        }
        for (skill in selectedSkills) {
            val iterator = unselectedSkills.iterator()
            while (iterator.hasNext()) {
                val unselect = iterator.next()
                if (skill.key != null && skill.key == unselect.key) {
                    iterator.remove()
                }
            }
        }
        Logger.log("EditSkillsFragment","unSelectlist.size:" + unselectedSkills.size)
    }

    /**
     * Text provider for the remaining row: it returns the localized text and leaves the label
     * background unchanged.
     */
    private object SkillTextProvider : LabelsView.LabelTextProvider<I18nVO> {
        override fun getLabelText(label: TextView?, position: Int, data: I18nVO?): CharSequence? {
            val i18nVO: I18nVO = data as I18nVO
            Logger.log("EditSkillsFragment", "update select item")
            return i18nVO.i18n
        }
    }

    /**
     * Rebinds both rows from the two lists and hides a row when its list is empty (the chosen
     * group or the remaining LabelsView). It must run after every change to either list.
     */
    private fun bindSkillViews() {
        if (selectedSkills.isNotEmpty()) {
            var skillGroup = requireView().findViewById<Group>(R.id.select_skill_group)
            skillGroup.visibility = View.VISIBLE


            var labelsView = requireView().findViewById<LabelsView>(R.id.select_skills_view)
            var textProvider = object : LabelsView.LabelTextProvider<I18nVO> {
                override fun getLabelText(label: TextView?, position: Int, data: I18nVO?): CharSequence? {
                    Logger.log("EditSkillsFragment", "update select item")
                    // The label's own background is cast to GradientDrawable and recolored in
                    // place.
                    var drawable = label?.background as GradientDrawable
                    val i18nVO: I18nVO = data as I18nVO

                    // the selected labels cycle through five colors
                    when (position % 5) {
                        // For example, position 7 gives 7 % 5 = 2, so that label gets the third
                        // color.
                        0->{
                            drawable.setColor(resources.getColor(R.color.selected_skill_color_one))
                        }
                        1->{
                            drawable.setColor(resources.getColor(R.color.selected_skill_color_two))
                        }
                        2->{
                            drawable.setColor(resources.getColor(R.color.selected_skill_color_three))
                        }
                        3->{
                            drawable.setColor(resources.getColor(R.color.selected_skill_color_four))
                        }
                        4->{
                            drawable.setColor(resources.getColor(R.color.selected_skill_color_five))
                        }
                    }

                    return i18nVO.i18n
                }
            }
            labelsView.setLabels(selectedSkills,textProvider)

        } else {
            var skillGroup = requireView().findViewById<Group>(R.id.select_skill_group)
            skillGroup.visibility = View.GONE
        }

        if (unselectedSkills.isNotEmpty()) {
            requireView().findViewById<LabelsView>(R.id.personal_skills_View).visibility =
                View.VISIBLE
            requireView().findViewById<LabelsView>(R.id.personal_skills_View)
                .setLabels(unselectedSkills, SkillTextProvider)
        } else {
            requireView().findViewById<LabelsView>(R.id.personal_skills_View).visibility =
                View.GONE
        }
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    /**
     * Pops the activity's fragment back stack; it is reached from the updatedUserInfo observer
     * after a save started here.
     */
    fun popBackStack() {
        activity?.supportFragmentManager?.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
