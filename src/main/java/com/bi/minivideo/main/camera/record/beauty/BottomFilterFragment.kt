/*
 * Shows a bottom panel with a horizontal list of filters. The list is seeded from FilterModel and
 * bound to a BeautyViewModel shared at activity scope. The host adds, shows and hides the panel
 * through showFilter and hideFilter, each of which runs one animated fragment transaction. Newly
 * added filters arrive as FilterItemEvent messages over EventBus2 and are appended through
 * onFilterItemAdd. Bus registration spans onCreate to onDestroy, so events can arrive while the
 * view is hidden or not yet created.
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
import com.bi.minivideo.main.beauty.BottomFilterBinding
import com.bi.minivideo.main.camera.edit.EditActivity
import com.bi.minivideo.main.camera.filter.FilterModel
import com.bi.minivideo.main.camera.filter.event.FilterItemEvent
import com.bi.minivideo.main.camera.record.beauty.adapter.BeautyFilterAdapter
import com.bi.minivideo.main.camera.record.beauty.adapter.FilterItemSpacingDecoration
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BeautyViewModel
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

class BottomFilterFragment : Fragment() {
    companion object {
        private const val TAG = "BottomFilterFragment"
    }

    /**
     * Set in onCreateView and read through safe calls, so every use is skipped while it is null.
     */
    private var binding: BottomFilterBinding? = null

    /**
     * Obtained from the host activity, so other fragments of that activity see the same instance;
     * it stays null if no activity is attached when initViewModel runs.
     */
    private var viewModel: BeautyViewModel? = null
    private var adapter: BeautyFilterAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so this fragment receives bus events for
        // its whole lifetime, not only while its view exists.
        EventBus2.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflateBinding(inflater, container, savedInstanceState)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter built in initViews takes viewModel, so initViewModel must run
        // first, and bindViewModel reuses the same viewModel afterwards.
        initViewModel()
        initData()
        initViews()
        bindViewModel()
        initObservers()
        initEvents()
        initExtras()
    }

    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding = BottomFilterBinding.inflate(inflater, container, false)
    }

    private class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    protected fun initExtras() {
    }

    protected fun initEvents() {
    }

    protected fun initObservers() {

    }

    protected fun initViewModel() {
        activity?.let { activityObj ->
            viewModel = ViewModelProviders.of(activityObj).get(BeautyViewModel::class.java)
        }
    }

    protected fun initData() {
    }

    protected fun initViews() {
        adapter = BeautyFilterAdapter(viewModel)
        // The list starts with FilterModel's current filters; later additions only come in through
        // onFilterItemAdd.
        adapter?.replaceAll(FilterModel.getInstance().filters)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.filterRecyclerView?.also {
            it.adapter = adapter
            it.layoutManager = layoutManager
            // The values are converted from dp to pixels; for example, at density 2.0 this gives
            // 40 px vertical and 20 px horizontal spacing.
            val spacingVertical = dpToPx(20f)
            val spacingHorizontal = dpToPx(10f)
            it.addItemDecoration(
                FilterItemSpacingDecoration(
                    spacingVertical,
                    spacingHorizontal,
                    spacingHorizontal
                )
            )
            it.addOnScrollListener(ScrollListener())
        }

        // Tapping the transparent area above the list closes the panel. The filter button is shown
        // again only when hideFilter really committed a hide and the host is an EditActivity.
        binding?.topTransparentMask?.setOnClickListener {
            activity?.let { originActivity ->
                originActivity.supportFragmentManager?.let { fragmentManager ->
                    if (hideFilter(fragmentManager) && originActivity is EditActivity) {
                        originActivity.showBottomFilterButton()
                    }
                }
            }
        }
        adjustSeekBarLayout()
    }

    // On API 22 and below the seek bar gets a wrap_content height and an extra bottom margin
    private fun adjustSeekBarLayout() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            applySeekBarMargin(binding?.intensitySeekBar, dpToPx(12f))
        }
    }

    /**
     * The height is always set to wrap_content, but the bottom margin is applied only when it is
     * positive; reassigning layoutParams makes the view lay out again.
     */
    private fun applySeekBarMargin(bar: SeekBar?, bottomMargin: Int) {
        bar?.also {
            // If the bar's params are not MarginLayoutParams, nothing is changed.
            val params = bar.layoutParams as? ViewGroup.MarginLayoutParams
            params?.also { mlp ->
                mlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                if (bottomMargin > 0) {
                    mlp.bottomMargin = bottomMargin
                }
                bar.layoutParams = mlp
            }
        }
    }

    protected fun bindViewModel() {
        binding?.setLifecycleOwner(this)
        // Without an activity-scoped model, the binding gets a fresh BeautyViewModel that is not
        // shared with the adapter or other fragments.
        binding?.setViewModel(viewModel ?: BeautyViewModel())
    }

    /**
     * Show the filter list panel
     */
    fun showFilter(fragmentManager: FragmentManager, @IdRes containerViewId: Int): Boolean {
        // There are three cases: not yet added means it is added to containerViewId under TAG,
        // added but hidden means it is shown, and already visible means false is returned with no
        // transaction. True always means a transaction was committed.
        if (!isAdded) {
            kotlin.run {
                KLog.i(TAG, "add")
                fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .add(containerViewId, this, TAG)
                    .commit()
            }
            return true
        } else if (isHidden) {
            kotlin.run {
                KLog.i(TAG, "show")
                fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .show(this)
                    .commit()
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Hide the filter list panel
     */
    fun hideFilter(fragmentManager: FragmentManager): Boolean {
        // Only an added, visible panel is hidden; false tells the caller (such as the mask click)
        // that nothing changed.
        if (isAdded && !isHidden) {
            kotlin.run {
                KLog.i(TAG, "hide")
                fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .hide(this)
                    .commit()
            }
            return true
        } else {
            return false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus2.unregister(this)
    }

    /**
     * Called by the generated SlyBinder for each FilterItemEvent message.
     */
    @MessageBinding
    fun onFilterItemAdd(filterItemAddEvent: FilterItemEvent) {
        kotlin.run {
            KLog.i(TAG, "onFilterItemAdd")
            if (!isAdded) return
            // The event is simply dropped while the list is scrolling, and also when binding is
            // null, since a null scrollState is not SCROLL_STATE_IDLE.
            if (binding?.filterRecyclerView?.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
            KLog.i(TAG, "onFilterItemAdd success")
            // The size before the add is the position that gets notified; for example, with 5
            // items, notifyItemInserted(5) reports the slot right after the old last one.
            val prevCount = adapter?.size
            adapter?.addItem(filterItemAddEvent.filterItem)
            prevCount?.let { curCount ->
                try {
                    // Any exception from the notify call is caught and logged with its cause and
                    // message instead of ending the app.
                    adapter?.notifyItemInserted(curCount)
                } catch (e: Throwable) {
                    KLog.e(TAG, "cause=${e.cause}, message=${e.message}")
                }
            }
        }
    }

    /**
     * Uses the application context's display metrics, so it works even while the fragment is
     * detached. The result is truncated toward zero; for example, 10 dp at density 1.33 gives
     * 13.3, stored as 13.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            RuntimeInfo.getAppContext().resources.displayMetrics
        ).toInt()
    }
}
