/*
 * Lists phone area codes held by a view model shared across the activity, lets the user pick one,
 * and then removes itself from the back stack. On view creation it gets the view model, wires the
 * list and back button, then observes the area-code list and asks the view model to load it. Each
 * list change redraws every row, and rows read the list straight from the view model. A row tap
 * writes the chosen code back into the shared view model, where the calling screen can read it.
 */
package com.duowan.minivideo.login.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.duowan.basesdk.image.ImageLoader2
import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.login.R
import com.duowan.minivideo.login.report.LoginReporter
import com.duowan.minivideo.login.viewmodel.AreaCodeData
import com.duowan.minivideo.login.viewmodel.LoginViewModelFactory
import com.duowan.minivideo.login.viewmodel.PhoneLoginWithViewModel

import kotlinx.android.synthetic.main.fragment_select_phone_area.view.*

class AreaCodeSelectFragment : BaseFragment() {

    // Set in initViewModel before the adapter or any click handler reads it.
    private lateinit var phoneLoginViewModel: PhoneLoginWithViewModel

    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    // Lazy, so the adapter is built only after the view model is assigned. Every row count and
    // bind reads the view model's current list, so that list must be non-null whenever the
    // RecyclerView lays out.
    private val recyclerAdapter by lazy {
        object : RecyclerView.Adapter<AreaCodeHolder>() {
            override fun getItemCount(): Int {
                return phoneLoginViewModel.areaCodeList.value!!.size
            }

            override fun onBindViewHolder(holder: AreaCodeHolder, position: Int) {
                holder.bind(phoneLoginViewModel.areaCodeList.value!!.get(position))
            }

            /**
             * initView runs once per holder to find its child views and attach the click handler.
             * bind then refills those views each time the holder is reused.
             */
            override fun onCreateViewHolder(group: ViewGroup, viewType: Int): AreaCodeHolder {
                val holder = AreaCodeHolder(group)
                holder.initView()
                return holder
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_phone_area, container, false)
    }

    // Order matters: the view model must exist before initView and the observer touch it. Loading
    // starts last, inside observeAreaCodes.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initView()
        observeAreaCodes()
    }

    private fun initViewModel() {
        // Scoped to the activity, so fragments in the same activity get this same instance and its
        // selection.
        phoneLoginViewModel = ViewModelProviders.of(activity!!,
                LoginViewModelFactory()).get(PhoneLoginWithViewModel::class.java)
        backStackListener = object :
                FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
            }
        }
        // Registered here and removed in onDestroyView, so it is not left on the manager after the
        // view is gone.
        fragmentManager?.addOnBackStackChangedListener(backStackListener!!)
    }

    private fun initView() {
        view!!.region_recycleview.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.region_recycleview.adapter = recyclerAdapter
        view!!.tv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the current selection's id, or "--" when nothing is selected.
                LoginReporter.reportBackClick(phoneLoginViewModel.selectedAreaCode.value?.id ?: "--")
                popBackStackFragment()
            }
        })
    }

    private fun observeAreaCodes() {
        // Tied to this fragment's lifecycle. Any new value triggers a full adapter refresh.
        phoneLoginViewModel.areaCodeList.observe(this,
                object : Observer<List<AreaCodeData>> {
                    override fun onChanged(t: List<AreaCodeData>?) {
                        updateAreaCodes(t)
                    }

                    fun updateAreaCodes(list: List<AreaCodeData>?) {
                        recyclerAdapter.notifyDataSetChanged()
                    }
                })
        // Called after observing, so the loaded list reaches the observer above.
        phoneLoginViewModel.loadAreaCodes()
    }

    internal inner class AreaCodeHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.area_item, parent, false)) {

        private var areaText: TextView? = null
        private var areaIcon: ImageView? = null
        /**
         * Holds the last bound item, so a click on a reused holder acts on the row currently
         * shown.
         */
        private var areaData: AreaCodeData? = null
        private var selectedMark: View? = null

        fun initView() {
            areaText = itemView.findViewById<TextView>(R.id.tv_area)
            areaIcon = itemView.findViewById<ImageView>(R.id.item_area_img)
            selectedMark = itemView.findViewById<View>(R.id.item_area_selected)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Sets the selection on the activity-scoped view model, the same instance as
                    // phoneLoginViewModel.
                    ViewModelProviders.of(activity!!, LoginViewModelFactory()).get(PhoneLoginWithViewModel::class.java).selectedAreaCode.value = areaData
                    LoginReporter.reportAreaClick(areaData?.id ?: "--")
                    popBackStackFragment()

                }
            })
        }

        fun bind(data: AreaCodeData) {
            areaText!!.text = data.displayName
            ImageLoader2.loadImage(activity, data.icon, areaIcon)
            // Shows the mark only when this item equals the current selection. INVISIBLE keeps the
            // row layout unchanged.
            selectedMark?.visibility = if (data == phoneLoginViewModel.selectedAreaCode.value) View.VISIBLE else View.INVISIBLE
            areaData = data
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        backStackListener?.let { fragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
    }

    // popBackStack is called inside the apply block, so the committed transaction carries no
    // operations of its own.
    private fun popBackStackFragment() {
        fragmentManager!!.beginTransaction().apply {
            fragmentManager!!.popBackStack()
            commit()
        }
    }
}
