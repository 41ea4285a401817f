package com.bi.minivideo.main.camera.localvideo

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.basecomponent.BaseComponent
import com.bi.baseui.decoration.SpacingItemDecoration
import com.bi.baseui.utils.ToastUtil
import com.bi.baseui.widget.WrapGridLayoutManager
import com.bi.minivideo.camera.LocalMediaInfo
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.data.AlbumDataSource
import com.bi.minivideo.main.camera.localvideo.message.LocalInfoListMessage
import com.bi.minivideo.main.camera.localvideo.multiclip.ChooseBeanFactory
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.mobile.util.FP
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import tv.athena.annotation.MessageBinding
import tv.athena.util.common.ImageUtils
import tv.athena.util.taskexecutor.TaskExecutor2

/**
 * Grid of on-device images from MediaStore; picks and removals go into the MultiClipViewModel
 * shared with the host activity, and the chosen rows are refreshed with partial updates that carry
 * payload 1.
 */
class PhotoLocalFragment : BaseComponent(), LocalAdapter.OnItemListener {
    companion object {
        private const val TAG = "PhotoLocalFragment"
        /**
         * Number of columns in the grid.
         */
        private const val SPAN_COUNT = 4

        fun create(): PhotoLocalFragment {
            return PhotoLocalFragment()
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: LocalAdapter
    private lateinit var model: MultiClipViewModel

    /**
     * Default limit that onCreateView replaces before the adapter is built.
     */
    private var maxCount = 10

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_video_local_list_new, container, false)
        recyclerView = view.findViewById(R.id.album_grid)
        // Items are spaced 2dp apart, with no extra spacing at the start and end edges.
        val gap = DisplayUtil.dpToPx(2.0f)
        val decoration = SpacingItemDecoration(gap, 0)
        decoration.setIncludeStartEdge(false)
        decoration.setIncludeEndEdge(false)

        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = WrapGridLayoutManager(context, SPAN_COUNT)

        // Scoped to the activity so every fragment in it sees the same selection lists; activity!!
        // throws if the fragment is detached.
        model = ViewModelProviders.of(activity!!).get(MultiClipViewModel::class.java)

        // When model.ready is true, only the image allowance applies; otherwise the total
        // allowance for all media applies.
        maxCount = if (model.ready) ChooseBeanFactory.getImageCount() else ChooseBeanFactory.getTotalCount()
        mAdapter = LocalAdapter(
                this,
                model,
                maxCount,
                mode = 1,
                itemListener = this)
        recyclerView.adapter = mAdapter

        return view
    }


    /**
     * Sums localCount, chosen images and chosen videos. The value!! calls throw if either LiveData
     * has never been set.
     */
    private fun countAllSelected(): Int {
        if (model == null) {
            model = ViewModelProviders.of(activity!!).get(MultiClipViewModel::class.java)
        }
        return model.localCount + model.imageList.value!!.size + model.videoList.value!!.size
    }

    /**
     * Count used in the ready state: countPhotos() plus the images chosen in this grid.
     */
    private fun countSelectedFiltered(): Int {
        if (model == null) {
            model = ViewModelProviders.of(activity!!).get(MultiClipViewModel::class.java)
        }
        return model.countPhotos() + model.imageList.value!!.size
    }

    /**
     * 清除对应条目的选中状态
     */
    @MessageBinding
    fun onItemRemove(message: LocalInfoListMessage) {
        // Type 1 marks image entries. This first checks whether the item at the given index still
        // has the same path; if not, it scans every row and passes the iterator so unSelect can
        // delete that row during the scan.
        if (message.currentInfo.type == 1) {
            val isSame = mAdapter.getItems().getOrNull(message.currentInfo.index)?.path?.equals(message.currentInfo.path) == true
            if (isSame) {
                unSelect(message.currentInfo.path, message.currentInfo.index, null)
            } else {
                val iterator = mAdapter.getItems().iterator()
                var index = -1
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    index++
                    if (item.path == message.currentInfo.path) {
                        unSelect(item.path, index, iterator)
                    }
                }
            }
        } else {
            // 刷新列表中图片条目的状态
            message.localInfos?.forEach { infoItem ->
                if (infoItem.type == 1) {
                    // Payload 1 asks the adapter for a partial rebind of that row rather than a
                    // full rebind.
                    mAdapter.notifyItemChanged(infoItem.index, 1)
                }
            }
        }
    }

    /**
     * Answers false for the adapter's showTime query; image entries are built with time 0.
     */
    override fun showTime(): Boolean {
        return false
    }

    /**
     * 添加
     */
    override fun select(videoPath: String, duration: Long, pos: Int) {
        MLog.info(TAG, "selectVideo path=$videoPath")
        if (activity == null) {
            return
        }

        // The ready state decides both how picks are counted and which limit message is shown.
        val selectedCount = if (model.ready) {
            countSelectedFiltered()
        } else {
            countAllSelected()
        }

        if (model.ready) {
            // With maxCount 9 and 9 already chosen, the pick is refused with a toast.
            if (selectedCount >= maxCount) {
                ToastUtil.showToast(resources.getString(R.string.local_video_photo_tips_d, maxCount))
                return
            }
        } else {
            if (selectedCount >= maxCount) {
                ToastUtil.showToast(resources.getString(R.string.local_video_select_tips_d, maxCount))
                return
            }
        }

        val file = File(videoPath)
        // Rejects files larger than 1 GiB (1,073,741,824 bytes).
        if (file.length() > 1024 * 1024 * 1024) {
            ToastUtil.showToast(com.yy.bimodule.resourceselector.R.string.resource_not_valid)
            return
        }
        val widthAndHeight = ImageUtils.getImageSize(videoPath)
        // && binds tighter than ||, so the image is rejected when both sides exceed 5000 or when
        // either side is 0. A 6000x4000 image passes, and 6000x6000 fails.
        if (widthAndHeight[0] > 5000 && widthAndHeight[1] > 5000 || widthAndHeight[0] == 0 || widthAndHeight[1] == 0) {
            ToastUtil.showToast(R.string.resource_not_valid)
            return
        }


        // A second tap on a path that is already chosen is ignored.
        if (isSelected(videoPath)) {
            return
        }

        // pos is stored as the index so that a later removal message can find the row directly.
        val newSelect = LocalInfo(videoPath, 1, index = pos)
        model.addImage(newSelect)

        // Example: maxCount 10 and selectedCount 9. This pick reaches the limit, so every row is
        // rebound instead of one.
        if (selectedCount + 1 == maxCount) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemChanged(pos, listOf(1))
        }
    }

    /**
     * Removes the first chosen image whose path matches from the model and returns it, or returns
     * null when nothing matches.
     */
    private fun removeByPath(path: String?): LocalInfo? {
        var removeItem = model.imageList.value!!.find {
            it.path == path
        }
        if (removeItem != null) {
            model.removeImage(removeItem)
        }
        return removeItem
    }

    /**
     * 移除
     */
    override fun unSelect(videoPath: String, pos: Int, iterator: Iterator<LocalMediaInfo>?) {
        MLog.info(TAG, "unSelect path=$videoPath")
        if (activity == null) {
            return
        }

        val selectedCount = if (model.ready) {
            countSelectedFiltered()
        } else {
            countAllSelected()
        }

        // This is measured before the removal, so moving out of the full state causes a full
        // rebind.
        val isLimited = (selectedCount >= maxCount)

        val removeItem = removeByPath(videoPath)
        if (removeItem != null) {
            // reload list items
            if (isLimited) {
                mAdapter.notifyDataSetChanged()
            } else {
                // Rebinds every row that is still chosen so that its order number from
                // getSelectedIndex moves down, then rebinds the removed row.
                mAdapter.getItems().forEachIndexed { index, infoItem ->
                    model.imageList.value!!.forEach {
                        if (it.path == infoItem.path) {
                            mAdapter.notifyItemChanged(index, listOf(1))
                        }
                    }
                }

                mAdapter.notifyItemChanged(pos, listOf(1))
            }
            // If the file no longer exists on disk, its row is dropped. During a scan the row is
            // removed through the caller's iterator so the caller's loop can continue.
            if (!FileUtil.isFileExist(videoPath)) {
                if (iterator != null) {
                    (iterator as MutableIterator<LocalMediaInfo>).remove()
                    mAdapter.notifyItemRemoved(pos)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mAdapter.removeItem(pos)
                }
                return
            }
        }
    }

    /**
     * add时get index
     */
    override fun getSelectedIndex(videoPath: String): Int {
        // Returns the path's 1-based position in selectedList, for example 3 for the third entry,
        // or 0 when the path is absent.
        model.selectedList.value!!.forEachIndexed { i, localInfo ->
            if (videoPath == localInfo.path) {
                return i + 1
            }
        }
        return 0
    }

    /**
     * Returns true when any chosen image has this path. return@forEach only skips to the next
     * element.
     */
    override fun isSelected(videoPath: String): Boolean {
        var isSelected = false
        model.imageList.value!!.forEach {
            if (it.path == videoPath) {
                isSelected = true
                return@forEach
            }
        }
        return isSelected
    }

    override fun toastFileNoExist() {
        ToastUtil.showToast(R.string.local_photo_no_exist)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The query starts only after the view and adapter exist.
        queryImages()
    }

    override fun onDestroyView() {
        // Clearing the disposables cancels a query still in flight, so its callback never reaches
        // a destroyed view.
        disposables.clear()
        super.onDestroyView()
    }

    private fun queryImages() {
        // 20 MiB is 20,971,520 bytes. The MediaStore selection keeps only rows whose SIZE is at or
        // under this value.
        val max = 20 * 1024 * 1024 // 限制最大20MB
        val selection = " ${MediaStore.Images.Media.SIZE} <= ? "
        val args = arrayOf(max.toString())
        // The query runs on the io scheduler, and the results are delivered on the main thread.
        disposables.add(AlbumDataSource.getAllImagesObservable(true, selection, args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<String>> {
                    MLog.info(TAG, "getAllImagesObservable ", it)
                    // Each path becomes an unselected entry that uses the path as its own
                    // thumbnail.
                    val result = ArrayList<LocalMediaInfo>()
                    for (path in it) {
                        val info = LocalMediaInfo()
                        info.path = path
                        info.thumb = path
                        info.time = 0L
                        info.select = false
                        result.add(info)
                    }
                    showResult(result)
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        MLog.error(TAG, "getAllImagesObservable ", t)
                        // A failed query is shown as an empty result, so the no-data state
                        // appears.
                        showResult(arrayListOf())
                    }

                }))
    }

    private fun showResult(result: List<LocalMediaInfo>) {
        MLog.info(TAG, "showResult result = " + result.size)
        // An empty list shows the not-found message and leaves the adapter unchanged.
        if (FP.empty(result)) {
            showNoData(0, R.string.local_photo_not_found)
        } else {
            hideStatus()
            // Guards against a result that arrives before onCreateView has built the adapter.
            if (this::mAdapter.isInitialized) {
                mAdapter.replaceData(result)
            }
        }
    }

    /**
     * 恢复到默认状态
     */
    fun scrollToTop() {
        // Does nothing when the fragment is not attached.
        if (!isAdded) {
            return
        }
        refreshAdapter()
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * 刷新状态
     */
    fun refreshAdapter() {
        if (!isAdded) {
            return
        }
        if (this::mAdapter.isInitialized) {
            // Runs on the main thread after 300 ms. If rows exist, they are all rebound with
            // payload 1; if the grid is empty, the images are queried again.
            TaskExecutor2 {
                val count = mAdapter.itemCount
                if (count > 0) {
                    mAdapter.notifyItemRangeChanged(0, count, 1)
                } else {
                    queryImages()
                }
                count
            }.runOn(TaskExecutor2.MAIN)
                    .runDelayed(300L)
        }
    }
}
