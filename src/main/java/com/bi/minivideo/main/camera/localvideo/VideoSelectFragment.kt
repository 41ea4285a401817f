/*
 * Shows the bottom strip of picked media and keeps it in step with selectedList in the
 * activity-scoped MultiClipViewModel. The adapter is seeded from the current list. Each later
 * update is reconciled by size: an equal size changes nothing, a shorter list removes one item,
 * and a longer one appends the last entry. The root height animates between 60 dp and 150 dp as
 * the list turns non-empty or empty. Delete taps are only posted on EventBus2; the strip itself
 * changes only when selectedList changes.
 */
package com.bi.minivideo.main.camera.localvideo

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.basecomponent.BaseComponent
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.message.LocalInfoListMessage
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.bi.minivideo.utils.ClickGuard
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.bi.videoeditor.ImagePreviewActivity
import com.yy.bi.videoeditor.VideoPreviewActivity
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import tv.athena.core.sly.EventBus2
import tv.athena.util.common.FileUtils
import tv.athena.util.toast.ToastUtil

class VideoSelectFragment : BaseComponent(), Animator.AnimatorListener {

    private var viewModel: MultiClipViewModel? = null
    private var adapter: VideoSelectAdapter? = null
    /**
     * Target state, so a repeated request for the same state starts no new animation.
     */
    private var expanded = false
    private var animator: Animator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflates through a themed clone of the inflater so the layout takes the dialog style,
        // and keeps the root for the height animations.
        return inflater.cloneInContext(ContextThemeWrapper(activity,
            R.style.full_screen_translucent_fragment_dialog)).inflate(R.layout.fragment_video_local_choose,
            null).also {
            rootView = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initObservers()
    }

    private fun initRecyclerView() {
        // Activity scope shares the selection with anything else using this activity's view model;
        // the call throws if the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!).get(MultiClipViewModel::class.java)
        view?.findViewById<TextView?>(R.id.choose_tips)?.let { it.text = getString(R.string.local_video_tab_tips) }
        view?.findViewById<RecyclerView?>(R.id.local_selected_recyclerview)?.let { view ->
            view.setHasFixedSize(true)
            view.layoutManager = CenterLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            adapter = VideoSelectAdapter(ArrayList())
            adapter?.clickListener = object : VideoSelectAdapter.ISelectItemClickListener {
                override fun onImageClick(pos: Int, item: LocalInfo) {
                    // A file may be gone since it was picked, so a missing path shows a toast
                    // instead of opening a preview.
                    if (!FileUtils.isFileExists(item.path)) {
                        ToastUtil.showToast(R.string.str_error_for_file_no_exist)
                        return
                    }
                    ImagePreviewActivity.launch(view.context, item.path)
                }

                override fun onVideoClick(pos: Int, item: LocalInfo) {
                    if (!FileUtils.isFileExists(item.path)) {
                        ToastUtil.showToast(R.string.str_error_for_file_no_exist)
                        return
                    }
                    VideoPreviewActivity.launch(view.context, item.path)
                }

                override fun onDeleteClick(pos: Int, item: LocalInfo) {
                    // Deletion is only requested: the item and the adapter's list are posted, and
                    // the strip updates when selectedList changes.
                    EventBus2.post(LocalInfoListMessage(item, adapter?.data))
                }
            }
            view.adapter = adapter
            view.itemAnimator = DefaultItemAnimator()
            // Seeds the strip with any selection made before this view existed, so the observer's
            // size comparisons start from matching counts.
            viewModel?.selectedList?.value?.let {
                adapter?.addData(it)
            }
        }
    }

    private fun initObservers() {
        // Each update is compared with adapter.itemCount, and at most one item is added or removed
        // per update.
        viewModel?.selectedList?.observe(this, Observer<ArrayList<LocalInfo>?> {
            it?.let { list ->
                val hasData = list.size >= 1
                view?.findViewById<TextView?>(R.id.local_confirm_text)?.isSelected = hasData
                if (hasData) {
                    view?.findViewById<TextView?>(R.id.local_confirm_text)
                        ?.setTextColor(0xff1c1c1c.toInt())
                } else {
                    view?.findViewById<TextView?>(R.id.local_confirm_text)?.setTextColor(
                        0x801c1c1c.toInt())
                }
                // 判断状态
                val isDelClip = list.size < (adapter?.itemCount ?: 0)
                val isAdd = list.size > (adapter?.itemCount ?: 0)
                val isSame = list.size == (adapter?.itemCount ?: 0)
                if (list.isEmpty()) {
                    animateCollapse()
                } else {
                    animateExpand()
                }
                if (list.size == 0) {
                    val count = adapter?.itemCount ?: 0
                    // Clears the backing list directly, then reports the removed range using the
                    // count taken before clearing.
                    adapter?.data?.clear()
                    adapter?.notifyItemRangeRemoved(0, count)
                    return@Observer
                }
                if (isSame) return@Observer
                // Removes the adapter item at the first index whose path differs. For example,
                // adapter A,B,C and list A,C differ at index 1, so B goes. If every path matches,
                // the last item is removed.
                if (isDelClip) {
                    for (localInfo in list) {
                        val idx = list.indexOf(localInfo)
                        val path1 = localInfo.path
                        val path2 = adapter?.data?.get(idx)?.path
                        if (path1 != path2) {
                            adapter?.remove(idx)
                            return@Observer
                        }
                    }
                    adapter?.remove((adapter?.itemCount ?: 0) - 1)
                } else if (isAdd) {
                    // A larger list is treated as grown by one entry at its end.
                    adapter?.addData(list.last())
                }
                if (list.size > 0) {
                    view?.findViewById<RecyclerView?>(R.id.local_selected_recyclerview)
                        ?.smoothScrollToPosition(list.size - 1)
                }
            }
        })
        view?.findViewById<TextView?>(R.id.local_confirm_text)?.setOnClickListener {
            if (ClickGuard.isFastClickSecondary()) {
                return@setOnClickListener
            }
            if ((adapter?.itemCount ?: 0) == 0) {
                ToastUtil.showToast(R.string.select_local_video_min_msg)
            }
            (activity as? VideoLocalActivity)?.initHuaweiGestureBoost()
        }
    }

    /**
     * Set in onCreateView; the animate methods read it, so they must not run before the view
     * exists.
     */
    private lateinit var rootView: View

    private fun animateExpand() {
        if (expanded) {
            return
        }
        expanded = true
        val startSize = DisplayUtil.dpToPx(60f)
        val endSize = DisplayUtil.dpToPx(150f)
        val layoutParams = rootView.layoutParams
        // Cancel runs before listeners are detached, so a cancelled expand animator still reports
        // onAnimationCancel.
        animator?.cancel()
        animator?.removeListener(this)
        animator?.removeAllListeners()
        animator = ValueAnimator.ofInt(startSize, endSize).apply {
            duration = 150
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Writing layoutParams back on each frame makes the root lay out again at the new
                // height.
                layoutParams.height = it.animatedValue as Int
                rootView.layoutParams = layoutParams
            }
            // Only the expand animator reports to this fragment, so the adapter refreshes below
            // happen for expansion only; collapse has no such listener.
            addListener(this@VideoSelectFragment)
            start()
        }
    }

    private fun animateCollapse() {
        if (!expanded) {
            return
        }
        expanded = false
        val startSize = DisplayUtil.dpToPx(150f)
        val endSize = DisplayUtil.dpToPx(60f)
        val layoutParams = rootView.layoutParams
        animator?.cancel()
        animator?.removeListener(this)
        animator?.removeAllListeners()
        animator = ValueAnimator.ofInt(startSize, endSize).apply {
            duration = 150
            interpolator = LinearInterpolator()
            addUpdateListener {
                layoutParams.height = it.animatedValue as Int
                rootView.layoutParams = layoutParams
            }
            start()
        }
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
        adapter?.notifyDataSetChanged()
    }

    override fun onAnimationStart(animation: Animator?) {
        adapter?.notifyDataSetChanged()
    }

    /**
     * The last refresh is posted 200 ms later on the main thread instead of running at once.
     */
    override fun onAnimationEnd(animation: Animator?) {
        YYTaskExecutor.postToMainThread({
            adapter?.notifyDataSetChanged()
        }, 200)
    }

    /**
     * Stops the animator and detaches its listeners so no callback reaches the adapter after
     * destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
        animator?.removeListener(this)
        animator?.removeAllListeners()
    }
}
