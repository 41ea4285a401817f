/*
 * Shows a user's daily call and income stats as a horizontal list of day entries, and fills a
 * detail panel for the entry the user picks. Each resume rebuilds the adapter over the shared
 * items list and resets that list to a single entry for today. It then asks IncomeApi for
 * achievements, and on success buildItems replaces the list with days walking back from today plus
 * weekly summary entries. Clicks move the hasSelectedItem flag between two positions, and the
 * adapter hands beans back through selectItem, which writes the rate, duration and income views.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.IncomeApi
import com.selnovel.live.gift.PersionIncomeCallback
import com.selnovel.live.gift.bean.AchievementItem
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.util.TimeUtil
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.MyIncomeAdapter
import com.dorvarex.callme.personal.callback.SelectCallback
import com.dorvarex.callme.personal.model.MyIncomeBean
import com.dorvarex.callme.personal.upload.AccountNavigator
import tv.athena.core.axis.ServiceAxis
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

class MyIncomeFragment : BaseFragment2(), SelectCallback {

    /**
     * Rebuilt on every onResume, so it stays null if the fragment has no activity at that point.
     */
    var adapter: MyIncomeAdapter? =null
    /**
     * Index in items of the entry flagged hasSelectedItem; previousPosition holds the one before
     * the last click so its flag can be cleared.
     */
    var selectedPosition =0
    var previousPosition =0
    /**
     * Backs the adapter directly: every rebuild edits this same list in place and then notifies
     * the adapter.
     */
    var items: MutableList<MyIncomeBean> = mutableListOf()


    companion object {
        fun create() = MyIncomeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_income, container, false)
    }

    /**
     * Because initViews runs here, each return to the screen drops the old list and fetches it
     * again.
     */
    override fun onResume() {
        super.onResume()
        initViews()
    }


   private fun initViews() {
       view!!.findViewById<CommonTitleView>(R.id.title).
               setBackListener(object : CommonTitleView.BackListener {
           override fun onBackPress() {
               this@MyIncomeFragment.onBackPressed()
           }
       })

       activity?.let {
           adapter = MyIncomeAdapter(it,items)
           // This is how the adapter reaches selectItem.
           adapter!!.callback= this
       }
       adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
           override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                  Logger.info("MyIncomeFragment" , "position:$position")
                  // Only the old and new positions are touched, so one entry stays flagged;
                  // clicking the selected entry again just sets it true a second time.
                  previousPosition= selectedPosition
                  selectedPosition =position
                  items[selectedPosition].hasSelectedItem =true
                  if (selectedPosition != previousPosition){
                      items[previousPosition].hasSelectedItem =false
                  }
                  adapter!!.notifyDataSetChanged()

           }

           override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
               return false
           }

       })
       view!!.findViewById<RecyclerView>(R.id.my_income_rv).adapter =adapter

       // reverseLayout is true, so position 0, today's entry, sits at the end edge and older days
       // extend toward the start.
       view!!.findViewById<RecyclerView>(R.id.my_income_rv).layoutManager =LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,true)

       resetToday()

       loadAchievements()


   }

    private fun loadAchievements(){

        // With no IncomeApi service registered nothing is queried, and the list keeps only the
        // today entry, as it also does on failure.
        ServiceAxis.getService(IncomeApi::class.java)?.let {
            it.queryMyAchievement(object :PersionIncomeCallback{
                override fun onSuccess(list: List<AchievementItem>) {
                    Logger.info("MyIncomeFragment" ,"queryIncome success")
                    buildItems(list)
                }

                override fun onFail(errorCode: Int, ex: Exception?) {
                }
            })

        }


    }

    private fun resetToday(){
        // Today as an eight-digit yyyyMMdd integer, the same form as bean dates and achievement
        // dates.
        var dateFormat = SimpleDateFormat("yyyyMMdd")
        var today = dateFormat.format(Date()).toInt()
        val bean  = MyIncomeBean()
        bean.date =today
        items.clear()
        items.add(bean)
        selectedPosition =0
        items[selectedPosition].hasSelectedItem =true
        adapter?.notifyDataSetChanged()
    }


    // One entry per day starting from today; every eighth entry is a week header
    // that accumulates the totals of the days following it.
    private fun buildItems(data: List<AchievementItem>){
        Logger.info("MyIncomeFragment" ,"list:${data.size}")
        var dateFormat = SimpleDateFormat("yyyyMMdd")
        var today = dateFormat.format(Date()).toInt()
        // The first week header sits at this index, and after it a header comes every eight
        // entries.
        val firstDayOffset =AccountNavigator.getDayOfWeek()
        if(data.isNotEmpty()){
            items.clear()
            var i =0
            data.forEach { achievementItem ->
                if (achievementItem.date > today) return@forEach
                var insertNew =false

                // Adds zero-filled days until the cursor equals this item's date. The loop ends
                // only on that match, so data is expected in the order getPreviousDay walks.
                while (!insertNew){
                    val bean  = MyIncomeBean()
                    // With offset 3, days fill indexes 0 to 2 and a header goes at 3 (3 - 3 = 0).
                    // Seven days then fill 4 to 10, and the next header goes at 11 (11 - 3 = 8). A
                    // header does not move the cursor, so the loop runs again to place the day.
                    if (items.isNotEmpty() &&  (items.size - firstDayOffset) % 8 == 0){
                        bean.weekFlag =true
                        i =0

                    }else{
                        // i counts day entries since the last header and is 0 right after one is
                        // added.
                        i++

                        if (achievementItem.date == null || achievementItem.date != today){
                            bean.date = today
                            today = AccountNavigator.getPreviousDay(today)
                            items.add(bean)
                            continue
                        }else{
                            bean.date = achievementItem.date
                            bean.duration= achievementItem.duration ?: 0 //duration
                            bean.totalAccept = achievementItem.totalAccept ?: 0
                            bean.totalBeCall = achievementItem.totalBeCall ?: 0
                            bean.totalReject = achievementItem.totalReject ?: 0
                            bean.income = achievementItem.income

                            // items.size - i is the current header's index. After a header at h,
                            // the first day has i = 1 and size h + 1, and the second has i = 2 and
                            // size h + 2, both giving h. Before the first header the size is i -
                            // 1, so those days are summed nowhere.
                            if (items.size > i){
                                val index =items.size - i
                                val item = items[index]
                                item.totalBeCall += bean.totalBeCall
                                item.totalAccept +=bean.totalAccept
                                item.totalReject +=bean.totalReject
                                item.duration +=bean.duration
                                item.income +=bean.income
                                items.removeAt(index)
                                items.add(index,item)
                            }
                            insertNew =true
                        }

                        today = AccountNavigator.getPreviousDay(today)
                    }

                    items.add(bean)

                }

            }

            // An empty data list skips all of this and leaves the earlier list as it was.
            selectedPosition =0
            items[selectedPosition].hasSelectedItem =true
            adapter?.notifyDataSetChanged()
        }

    }


    override fun selectItem(t: MyIncomeBean) {
        Logger.info("MyIncomeFragment" ,"totalBeCall:${t.totalBeCall}")
        // A date string shorter than eight digits leaves the previous label; otherwise yyyyMMdd is
        // shown as MM/yyyy.
        if (t.date.toString().length >= 8){
            view!!.findViewById<TextView>(R.id.yyyy_mm_tv).text ="${t.date.toString().substring(4,6)}/${t.date.toString().substring(0,4)}"
        }

        // The answer rate is accepted over received calls, or 0 when none were received; 3 of 4
        // gives 0.75, which the two-fraction-digit percent format shows as 75.00%.
        var percent = if (t.totalBeCall == 0L) 0f else (t.totalAccept.toFloat()/t.totalBeCall.toFloat())
        val numberFormat = NumberFormat.getPercentInstance()
        numberFormat.minimumFractionDigits = 2

        var totalTime= TimeUtil.formatDuration(t.duration)
        var inconCount = "${t.income}"
        Logger.info("MyIncomeFragment" ,"income:${t.income}" + "  iconCount:${inconCount}")
        Logger.debug("MyIncomeFragment" ,"percent:${percent}" + " totalTime:${totalTime}" + "  inconCount:${inconCount}")

        view!!.findViewById<TextView>(R.id.response_rate_value_tv).text = numberFormat.format(percent)
        view!!.findViewById<TextView>(R.id.video_call_duration_value_tv).text = totalTime
        view!!.findViewById<TextView>(R.id.gift_income_value_tv).text = inconCount
        // The income view is set back to wrap content on each selection so the new text is
        // measured again.
        with(view!!.findViewById<TextView>(R.id.gift_income_value_tv)){
            val layoutParams = this.layoutParams
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
             this.layoutParams =layoutParams
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
