/*
 * Shows a scrollable list of countries, lets the user jump to a letter with a side bar, and
 * returns the chosen country to the host activity as its result. The adapter starts with whatever
 * list CountryHelper holds now. If CountryHelper is not yet loaded, a background task loads it and
 * pushes the new list into the adapter on the main thread, or shows a toast on failure. Picking a
 * row sets RESULT_OK with three extras and finishes the activity. The title's back button finishes
 * it without setting a result.
 */
package com.dorvarex.callme.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.adapter.CountryAdapter
import com.dorvarex.callme.login.util.CountryHelper
import com.dorvarex.callme.login.view.SideBar
import tv.athena.util.taskexecutor.TaskExecutor2
import tv.athena.util.toast.ToastUtil

class CountrySelectFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = CountrySelectFragment().apply {
            arguments = bundle
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_country_select, container, false)
    }

    /**
     * Assigned before the side bar listener and the load callback are set up, and both of them
     * read it.
     */
    private lateinit var adapter: CountryAdapter
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<CommonTitleView>(R.id.title).setBackListener((object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.finish()
            }
        }))

        // When CountryHelper is not loaded yet, this list is replaced by updateData once the
        // background load below succeeds.
        adapter = CountryAdapter(activity, CountryHelper.getCountryList())
        adapter.setOnItemClickListener(object : BaseRecycleAdapter.OnItemClickLitener<Any> {
            override fun onItemClick(view: View?, data: Any?) {
                val intent = Intent()
                // Assumes every item the adapter reports is a CountryInfo; any other type throws
                // ClassCastException here.
                val countryInfo = data as CountryHelper.CountryInfo
                // The caller reads the chosen country from these three extra keys: the English
                // name, the numeric region code and the country code.
                intent.putExtra("KEY_COUNTRY_NAME", countryInfo.englishName)
                intent.putExtra("KEY_REGION_CODE", countryInfo.numberCode)
                intent.putExtra("KEY_COUNTRY_CODE", countryInfo.code)
                // If the fragment is already detached, activity is null and the tap sets no result
                // and finishes nothing.
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        requireView().findViewById<SideBar>(R.id.sideBar).setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                val position = adapter.getPositionForLetter(s)
                // -1 means no row starts with the touched letter, so the list is left where it is.
                if (position != -1) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position)
                }
            }
        })

        if (!CountryHelper.isLoaded()) {
            // The load runs on a background thread, and its Boolean result is delivered on the
            // main thread, where the adapter can update its views.
            TaskExecutor2<Boolean>({ CountryHelper.load() })
                .runOn(TaskExecutor2.BACKGROUND)
                .resultOn(TaskExecutor2.MAIN)
                .onResult({
                    // Requires load() to return a non-null Boolean; a null result throws here.
                    if (it!!) {
                        adapter.updateData(CountryHelper.getCountryList())
                    } else {
                        ToastUtil.show(R.string.login_country_load_fail)
                    }
                }).execute()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
