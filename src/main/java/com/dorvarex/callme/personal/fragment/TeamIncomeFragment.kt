/*
 * Shows a paged list of team members' call statistics for a chosen week. On view creation it
 * builds week ranges through AccountNavigator, preselects the last one and requests page 0 from
 * the IncomeApi service looked up through ServiceAxis. Scrolling to the end asks for the next page
 * of 100, and picking another week in a wheel picker resets paging to 0. Each reply is mapped into
 * TeamIncomeBean rows appended to teamList, the list handed to the adapter, and the title shows
 * the row count; replies whose range or page no longer match the current selection are dropped.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.IncomeApi
import com.selnovel.live.gift.TeamIncomeCallback
import com.selnovel.live.gift.bean.MyTeamAchievement
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.picker.DatingSinglePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnItemSelectedListener
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.TeamIncomeAdapter
import com.dorvarex.callme.personal.upload.AccountNavigator
import com.dorvarex.callme.personal.callback.LoadMoreCallback
import com.dorvarex.callme.personal.model.DateRangeBean
import com.dorvarex.callme.personal.model.TeamIncomeBean
import tv.athena.core.axis.ServiceAxis
import java.text.NumberFormat
import java.text.SimpleDateFormat

class TeamIncomeFragment : BaseFragment2(), View.OnTouchListener {

    /**
     * Created in initViews only while the fragment has an activity; outside code may read it but
     * not replace it.
     */
    var adapter: TeamIncomeAdapter? = null
        private set
    /**
     * Index shared by showTimeList and weekList for the shown week; it is restored into the picker
     * each time it opens.
     */
    private var selectedIndex: Int = 0
    /**
     * Zero-based number of the last requested page: raised before a load-more request, lowered
     * again if that request fails, and reset to 0 on a new range.
     */
    var page: Int = 0
    /**
     * Rows from every page loaded so far for selectedRange; cleared whenever page 0 is requested.
     */
    val teamList = mutableListOf<TeamIncomeBean>()
    /**
     * Range of the latest query; replies compare their own range to it by identity, so it must be
     * the same weekList element.
     */
    var selectedRange: DateRangeBean? = null

    /**
     * Week ranges built from a fixed start date; the last element is the default selection.
     */
    private val weekList: List<DateRangeBean> by lazy {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val d = format.parse("2019-12-02")
        AccountNavigator.getDateRanges(d)
    }
    /**
     * One label per weekList entry in the same order, taken from each range's string form, so
     * picker indexes map straight onto weekList.
     */
    private val showTimeList: List<String> by lazy {
        val ret = mutableListOf<String>()
        for (r in weekList) {
            ret.add("$r")
        }
        ret
    }

    companion object {

        fun newInstance(): TeamIncomeFragment {
            return TeamIncomeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_team_income, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    private fun initViews() {
        requireView().findViewById<CommonTitleView>(R.id.title)!!.setBackListener(object :
            CommonTitleView.BackListener {
            override fun onBackPress() {
                onBackPressed()
            }
        })

        activity?.let { adapter = TeamIncomeAdapter(it, teamList) }
        requireView().findViewById<RecyclerView>(R.id.team_income_rv)!!.adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.team_income_rv)!!.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)//创建布局管理

        requireView().findViewById<RecyclerView>(R.id.team_income_rv)!!
            .addOnScrollListener(object : LoadMoreCallback() {
                // With 200 rows, 200 % 100 is 0, so page 2 is requested; with 150 rows loading
                // stops. An empty list also gives 0 and requests the next page.
                override fun onLoadMore() {
                    // Only a full page of 100 entries means more data may follow
                    if (teamList.size % 100 != 0) {
                        Logger.info("TeamIncomeFragment", "no more date")
                    } else {
                        queryTeamIncome(selectedRange!!, ++page)
                    }
                }
            }
            )

        // The field is made non-focusable so no keyboard or cursor appears; a tap only opens the
        // picker through onTouch.
        requireView().findViewById<EditText>(R.id.datarange_et)!!
            .setOnTouchListener(this)
        requireView().findViewById<EditText>(R.id.datarange_et)!!.apply {
            isCursorVisible = false
            isFocusable = false
            isFocusableInTouchMode = false
        }

        // Starts on the last week, matching selectedRange and the first query below.
        selectedIndex = showTimeList.size - 1
        requireView().findViewById<EditText>(R.id.datarange_et)!!
            .setText(showTimeList[selectedIndex])
        selectedRange = weekList[weekList.size - 1]
        page = 0
        queryTeamIncome(weekList[weekList.size - 1], page)
    }

    /**
     * Returning false leaves the event unconsumed; reacting only to ACTION_UP opens the picker
     * once per tap.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            showDatePicker()
        }
        return false
    }

    private fun updateTitle() {
        requireView().findViewById<TextView>(R.id.team_income_title)!!.text =
            "${resources.getString(R.string.personal_team_member_num)}(${teamList.size})"
    }

    /**
     * A pick stores the index, shows the label, makes that week current and reloads from page 0;
     * the picker opens on the current selectedIndex.
     */
    private fun showDatePicker() {
        activity?.let {
            val picker = DatingSinglePicker<String>(it)
            picker.setItems(showTimeList)
            picker.setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int, item: Any?) {
                    val selected = item as String
                    selectedIndex = index
                    it.findViewById<EditText>(R.id.datarange_et).setText(selected)
                    selectedRange = weekList[index]
                    page = 0
                    queryTeamIncome(weekList[index], page)
                }
            })
            picker.setSelectedIndex(selectedIndex)
            picker.show()
            picker.titleTextView.text = ""
        }
    }

    /**
     * Page 0 empties the list and title at once, before the reply arrives; other pages append to
     * what is already there.
     */
    private fun queryTeamIncome(range: DateRangeBean, queryPage: Int) {
        showLoading()
        if (queryPage == 0) {
            teamList.clear()
            adapter?.notifyDataSetChanged()
            updateTitle()
        }
        ServiceAxis.getService(IncomeApi::class.java)?.apply {
            queryMyTeamAchievement(
                queryPage,
                100,
                range.begTime,
                range.endTime,
                object : TeamIncomeCallback {
                    override fun onSuccess(myTeamAchievement: MyTeamAchievement?) {
                        Logger.info("TeamIncomeFragment", "queryTeamIncome onSuccess")
                        // If the user picks week B while week A's request is still running, A's
                        // range !== selectedRange and its rows are ignored; a late reply for an
                        // older page is skipped in the same way.
                        myTeamAchievement?.memberAchievements?.takeIf { range === selectedRange && queryPage == page }?.let {
                            if (!it.isEmpty()) {
                                Logger.info("TeamIncomeFragment", "list.size:${it.size}")
                                it.forEach { singleAchiement ->
                                    val totalBeCalls = singleAchiement.totalBeCall
                                    val totalAccepts = singleAchiement.totalAccept
                                    // Zero or null calls give 0 instead of dividing by zero; 3
                                    // accepts of 4 calls give 0.75, which the percent format shows
                                    // as 75.00% with at least two decimals.
                                    val rate: Float =
                                        if (totalBeCalls == null || totalBeCalls.toLong() == 0L) 0f else totalAccepts / totalBeCalls.toFloat()
                                    val percent = NumberFormat.getPercentInstance().apply {
                                        minimumFractionDigits = 2
                                    }
                                    teamList.add(TeamIncomeBean().apply {
                                        teamHeadUrl = singleAchiement.avatar
                                        callDurationTime = singleAchiement.duration
                                        iconCount =
                                            singleAchiement.income
                                        teamName = singleAchiement.nickname
                                        responseRate = percent.format(rate)
                                    })
                                }
                                // The reply can arrive after the view is gone, and updateTitle
                                // needs requireView.
                                if (view != null) updateTitle()
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        dismissLoading()
                    }

                    override fun onFail(errorCode: Int, message: Exception?) {
                        Logger.info("TeamIncomeFragment", "queryTeamIncome onFail")
                        // Undoes the increment made by onLoadMore, so the next scroll asks for the
                        // same page again.
                        if (queryPage != 0) page--
                        dismissLoading()
                    }
                })
        }
    }

    /**
     * The title bar's back button calls this.
     */
    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
