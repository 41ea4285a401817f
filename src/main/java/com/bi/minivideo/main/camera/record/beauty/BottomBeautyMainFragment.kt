/*
 * Shows a bottom panel with a horizontal list of beauty filters that slides in and out as a
 * fragment. The fragment is subscribed to the event bus from onCreate to onDestroy, and
 * onViewCreated runs a fixed chain of init steps that builds the view model, the filter list and
 * the data binding. showFragment and hideFragment add, show or hide it with animations. Filter
 * items announced on the bus are appended to the list only while it is not scrolling.
 */
package com.bi.minivideo.main.camera.record.beauty

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bi.minivideo.main.R
import com.bi.minivideo.main.beauty.BottomBeautyMainBinding
import com.bi.minivideo.main.camera.filter.FilterModel
import com.bi.minivideo.main.camera.filter.event.FilterItemEvent
import com.bi.minivideo.main.camera.record.beauty.adapter.BeautyFilterAdapter
import com.bi.minivideo.main.camera.record.beauty.adapter.FilterItemSpacingDecoration
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BeautyViewModel
import com.bi.minivideo.main.event.ExpressionVisibilityEvent

import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder

class BottomBeautyMainFragment : Fragment() {
    companion object {
        private const val TAG = "BottomBeautyMainFragment"
    }

    /**
     * Created in onCreateView; later steps use safe calls on it, so they do nothing while it is
     * null.
     */
    private var binding: BottomBeautyMainBinding? = null
    /**
     * Scoped to the host activity, so other fragments of the same activity get the same instance;
     * it stays null if there is no activity when the view is created.
     */
    private var viewModel: BeautyViewModel? = null
    private var adapter: BeautyFilterAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unSubscribe in onDestroy, so events can arrive while no view exists;
        // onFilterItemAdd checks isAdded for that reason.
        EventBus2.SlyBus.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initBinding(inflater, container, savedInstanceState)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must be created first, because the adapter and the binding both receive
        // it.
        initViewModel()
        initView()
        initRecyclerView()
        bindViewModel()
        initListener()
        initObserver()
        initData()
    }

    private fun initBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding = BottomBeautyMainBinding.inflate(inflater, container, false)
    }

    protected open fun initViewModel() {
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity!!).get(BeautyViewModel::class.java)
        }
    }

    protected open fun initView() {

    }

    /**
     * 初始化滤镜列表
     */
    protected open fun initRecyclerView() {
        // The adapter may receive a null view model when the fragment had no activity.
        adapter = BeautyFilterAdapter(viewModel)
        adapter?.also {
            val filters = FilterModel.getInstance().getFilters()
            it.replaceAll(filters)
        }
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.filterList?.adapter = adapter
        binding?.filterList?.layoutManager = layoutManager
        // Adds pixel spacing converted from 20dp, 10dp and 10dp for the list items.
        binding?.filterList?.addItemDecoration(FilterItemSpacingDecoration(dpToPx(20f), dpToPx(10f), dpToPx(10f)))
        binding?.filterList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

        })

        // Tapping the background dismisses the panel through the same path as hideFragment.
        binding?.panelBackground?.setOnClickListener {
            if (activity?.supportFragmentManager != null) {
                hideFragment(activity!!.supportFragmentManager)
            }
        }

        adjustSeekBarLayout()
    }

    private fun adjustSeekBarLayout() {
        // Only on API 22 and lower: the intensity bar gets a 12dp bottom margin, and every bar is
        // forced to wrap_content height.
        if (Build.VERSION.SDK_INT <= 22) {
            setSeekBarBottomMargin(binding?.intensitySeekBar, dpToPx(12f))
            setSeekBarBottomMargin(binding?.skinSeekBar, 0)
            setSeekBarBottomMargin(binding?.whitenSeekBar, 0)
            setSeekBarBottomMargin(binding?.beautySeekBar, 0)
        }
    }

    private fun setSeekBarBottomMargin(seekBar: SeekBar?, bottomMargin: Int) {
        seekBar?.run {
            val params = layoutParams
            when (params) {
                is ViewGroup.MarginLayoutParams -> {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // A zero margin leaves the existing bottom margin unchanged, so only the
                    // height changes for those bars.
                    if (bottomMargin > 0) params.bottomMargin = bottomMargin
                    // Reassigning layoutParams is what makes the view request a new layout with
                    // the changed values.
                    layoutParams = params
                }
                else -> {
                }
            }
        }

    }

    protected open fun bindViewModel() {
        binding?.setLifecycleOwner(this)
        // The fallback creates a fresh view model that is not shared with the activity.
        binding?.setViewModel(viewModel ?: BeautyViewModel())
    }

    protected open fun initListener() {

    }

    protected open fun initObserver() {

    }

    protected open fun initData() {

    }

    /**
     * Returns true when a transaction was issued: an add if the fragment is not yet added, a show
     * if it is hidden, and false if it is already visible. commitAllowingStateLoss lets this run
     * after the state has been saved.
     */
    fun showFragment(fragmentManager: FragmentManager, @IdRes containerViewId: Int): Boolean {
        return if (!this.isAdded) {
            KLog.i(TAG, "add")
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                .add(containerViewId, this, TAG).commitAllowingStateLoss()
            true
        } else {
            if (this.isHidden) {
                KLog.i(TAG, "show")
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .show(this).commitAllowingStateLoss()
                true
            } else {
                false
            }
        }
    }

    /**
     * Returns false if the fragment is not added or is already hidden. Uses commit(), which throws
     * IllegalStateException if called after the activity state has been saved.
     */
    fun hideFragment(fragmentManager: FragmentManager): Boolean {
        return if (!this.isAdded || this.isHidden) {
            false
        } else {
            KLog.i(TAG, "hide")
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                .hide(this).commit()
            // Posted only when a hide really happens.
            EventBus2.SlyBus.postMessage(ExpressionVisibilityEvent(false))
            true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus2.SlyBus.unSubscribe(this)
    }

    @MessageBinding
    fun onFilterItemAdd(filterItemAddEvent: FilterItemEvent) {
        KLog.i(TAG, "onFilterItemAdd")
        if (!isAdded) {
            return
        }
        // While the list is scrolling the new item is dropped, not queued.
        if (binding?.filterList?.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        KLog.i(TAG, "onFilterItemAdd success")
        // The size is read before addItem, so if the item is appended its position is the old
        // size; for example, a list of 5 is notified at position 5.
        var insertedIndex = adapter?.size
        adapter?.addItem(filterItemAddEvent.filterItem)
        if (insertedIndex != null) {
            // Any exception from the insert notification is logged and swallowed.
            try {
                adapter?.notifyItemInserted(insertedIndex)
            } catch (e: Throwable) {
                KLog.e(TAG, "cause=" + e.cause + ", message=" + e.message)
            }
        }
    }

    /**
     * Converts using the application's display metrics and truncates the result; for example, 10dp
     * at density 1.33 gives 13.3, which becomes 13px.
     */
    fun dpToPx(dp: Float): Int {
        val r = AppContextHolder.sAppContext.resources
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            r.displayMetrics
        )
        return px.toInt()
    }

    private var viewCache: HashMap<Any, Any>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
