/*
 * Shows a fixed list of fourteen countries, each a flag drawable paired with a localized name. The
 * user picks exactly one, and it is sent as the user's region. onViewCreated runs initView, which
 * first binds the activity-scoped PersonalViewModel and its observer, then wires the title back
 * button, the completed button and the list. Row taps keep the chosen flags in countries and
 * selectedIndex in step, and switch the completed icon between its enabled and disabled images.
 * The completed button sets uploading before calling updateUserInfo; the observer closes the
 * screen on the next updatedUserInfo value only while uploading is true, and a failure callback
 * clears it.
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
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.adapter.ChooseCountryAdapter
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.model.ChooseCountryBean
import com.dorvarex.callme.personal.upload.AccountNavigator
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

/**
 *<pre>
 * 编辑国家
 *
 *</pre>
 */
class EditCountryFragment: BaseFragment2() {

    /**
     * Assigned in initViewModel only when the fragment has an activity; the completed button's
     * upload goes through it.
     */
    private lateinit var viewModel: PersonalViewModel
    /**
     * True from the moment an update is sent until it fails. The updatedUserInfo observer pops the
     * screen only while this is set, so a value the LiveData already held when observing began
     * does not close the screen.
     */
    private var uploading = false

    /**
     * Built in initView over countries; stays null when no activity is attached, and then the list
     * gets no adapter and every adapter?. call is skipped.
     */
    var adapter: ChooseCountryAdapter?=null
        private set
    /**
     * Filled by initCountries in flagIds order, so entry i holds flag i and name i.
     */
    val countries = mutableListOf<ChooseCountryBean>()

    /**
     * Index of the single chosen row in countries, or -1 when none is chosen; -1 makes the
     * completed button do nothing.
     */
    var selectedIndex = -1

    companion object {
        fun newInstance() = EditCountryFragment()

        /**
         * Order must match the names array in initCountries, because both are read with the same
         * index: 14 flags here, 14 names there.
         */
        private val flagIds:Array<Int> = arrayOf(
            R.drawable.china_flag,
            R.drawable.brazil_flag,
            R.drawable.mexico_flag,
            R.drawable.canada_flag,
            R.drawable.indonesia_flag,
            R.drawable.vietnam_flag,
            R.drawable.philippines_flag,
            R.drawable.thailand_flag,
            R.drawable.south_korea_flag,
            R.drawable.japan_flag,
            R.drawable.india_flag,
            R.drawable.morocco_flag,
            R.drawable.usa_flag,
            R.drawable.ukraine_flag
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_country, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    /**
     * Order matters: the view model and its observer exist before any upload can start, and
     * countries is filled before the adapter is built over it.
     */
    private fun initView() {
        initViewModel()

        requireView().findViewById<CommonTitleView>(R.id.title)
            .setBackListener(object :CommonTitleView.BackListener{
            override fun onBackPress() {
                Logger.info("EditNickNameFragment","edit_country_back")
                AccountNavigator.hideKeyboard(activity)
                onBackPressed()
            }

        })

        // Sends only the chosen country's name as region, on a fresh UserInfo with skills cleared.
        // With no network it only shows the error toast, and uploading stays false.
        requireView().findViewById<ImageView>(R.id.edit_country_completed_iv).setOnClickListener {
            if (selectedIndex == -1)
                return@setOnClickListener

            Logger.info("EditCountryFragment", "edit_nickname_completed_iv")
            if (!NetworkChecker.isNetworkAvailable(context)) {
                // 无网滴答
                ToastUtil.show(R.string.home_net_work_error_1)
            } else {
                val userInfo = UserInfo()
                userInfo.region = countries[selectedIndex].countryName
                userInfo.skills = null
                // Set before the request, so the observer treats the next updatedUserInfo value as
                // this upload's success.
                uploading=true
                viewModel.updateUserInfo(userInfo, object: UpdateCallback {
                    // Clears uploading so a later unrelated updatedUserInfo value does not pop the
                    // screen; the selection is kept so the user can tap again.
                    override fun uploadFail(errorCode: Int) {
                        uploading=false
                        ToastUtil.show(R.string.home_net_work_error_1)
                    }
                })
            }
        }

        initCountries()
        activity?.let {
            adapter = ChooseCountryAdapter(it, countries)
        }
        val countryList = requireView().findViewById<RecyclerView>(R.id.country_recylerview)
        countryList.adapter = adapter
        countryList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)


        adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                Logger.info("EditCountryFragment","OnItemClick $position")
                // Ignores positions past the list. A tap toggles the row, and turning it on clears
                // every other row so only one stays chosen: choosing row 5 after row 3 leaves only
                // row 5, with selectedIndex 5. Turning it off leaves no chosen row under that
                // rule, so the scan below finds none and selectedIndex stays -1.
                if (position < countries.size) {
                    adapter!!.getItem(position)!!.hasChoose = !(adapter!!.getItem(position)!!.hasChoose)
                    if (adapter!!.getItem(position)!!.hasChoose) {
                        countries.forEachIndexed { index, bean ->
                            bean.hasChoose = index == position
                        }
                        selectedIndex = position
                        this@EditCountryFragment.view?.findViewById<ImageView>(R.id.edit_country_completed_iv)?.setImageResource(R.drawable.personal_edit_completed_enable)
                    } else {
                        selectedIndex = -1
                        countries.forEachIndexed { index, bean ->
                            if (bean.hasChoose)
                            {
                                selectedIndex = index
                            }
                        }
                        this@EditCountryFragment.view?.findViewById<ImageView>(R.id.edit_country_completed_iv)?.setImageResource(R.drawable.personal_edit_completed_disable)
                    }
                    // Redraws every row, since turning one row on may also have cleared another.
                    adapter?.notifyDataSetChanged()
                }
            }

        })

        // Shows the freshly filled countries in the list.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Each name is looked up through context?, so it is null when the fragment has no context; the
     * loop pairs flagIds indices 0 to 13 with names at the same index.
     */
    private fun initCountries(){
        val names:Array<String?> = arrayOf(
            context?.resources?.getString(R.string.country_china),
            context?.resources?.getString(R.string.country_brazil),
            context?.resources?.getString(R.string.country_mexico),
            context?.resources?.getString(R.string.country_canada),
            context?.resources?.getString(R.string.country_indonesia),
            context?.resources?.getString(R.string.country_vietnam),
            context?.resources?.getString(R.string.country_philippines),
            context?.resources?.getString(R.string.country_thailand),
            context?.resources?.getString(R.string.country_south_korea),
            context?.resources?.getString(R.string.country_japan),
            context?.resources?.getString(R.string.country_india),
            context?.resources?.getString(R.string.country_morocco),
            context?.resources?.getString(R.string.country_usa),
            context?.resources?.getString(R.string.country_ukraine)
        )
        for (index in 0..EditCountryFragment.flagIds.size-1) {
            val bean = ChooseCountryBean()
            bean.flagId = EditCountryFragment.flagIds[index]
            bean.countryName = names[index]
            countries.add(bean)
        }
    }

    /**
     * Resets uploading each time the view is created, then observes updatedUserInfo. The observer
     * only logs unless an upload from this screen is pending.
     */
    private fun initViewModel() {
        uploading=false
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(PersonalViewModel::class.java)
            // viewModel is scoped to the activity but the observer is bound to this fragment's
            // view, so it stops when the view is destroyed.
            viewModel.updatedUserInfo.observe(viewLifecycleOwner, Observer<UserInfo> {
                Logger.info("EditCountryFragment","updateUserInfoData success")
                if (uploading) {
                    popBack()
                }
            })
        }
    }

    /**
     * Hides the keyboard, then pops the top entry of the activity's fragment back stack; does
     * nothing when the fragment has no activity.
     */
    fun popBack() {
        AccountNavigator.hideKeyboard(activity)
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Delegates to BaseFragment2 unchanged; the title back button calls this after hiding the
     * keyboard.
     */
    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
