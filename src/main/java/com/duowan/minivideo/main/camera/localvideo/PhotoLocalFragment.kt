/*
 * Shows the device's photos in a four-column grid and lets the user pick them into the
 * MultiClipViewModel shared across the activity. When the view is created, a MediaStore-style
 * query with size and dimension limits runs on an IO thread. The resulting paths become unselected
 * items for the adapter, and an empty result or an error shows the no-data view instead.
 * Selections are capped at 10, counted across the model's own items, its photo list and its local
 * list. Crossing that cap redraws the whole grid; other changes redraw only the tapped cell.
 */
package com.duowan.minivideo.main.camera.localvideo

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.baseui.basecomponent.BaseLinkFragment
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.camera.LocalMediaInfo
import com.bi.minivideo.main.camera.localvideo.albumchoose.data.AlbumDataSource
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.localvideo.multiclip.MediaItem
import com.duowan.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.yy.mobile.util.FP
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class PhotoLocalFragment : BaseLinkFragment(), LocalAdapter.SelectionListener {
    /**
     * Assigned in onCreateView, so methods that touch it must not run before the view exists.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: LocalAdapter

    private lateinit var model: MultiClipViewModel

    /**
     * Holds the single running image query. It is replaced in onViewCreated and disposed in
     * onDestroyView.
     */
    private var imagesDisposable: Disposable? = null

    companion object {
        fun createFragment(): PhotoLocalFragment {
            return PhotoLocalFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.soda_fragment_video_local_list, container, false)

        recyclerView = rootView.findViewById(R.id.album_grid)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // Scoped to the activity, so other fragments in the same activity see the same selection.
        // This needs an attached activity.
        model = ViewModelProviders.of(activity!!).get(MultiClipViewModel::class.java)
        // The fragment is passed as the selection listener, so taps come back to onPhotoSelected
        // and onPhotoUnselected.
        mAdapter = LocalAdapter(this, model, this)
        recyclerView.adapter = mAdapter

        return rootView
    }

    /**
     * Sums three sources; for example, 2 model items, 5 photos and 3 local items give 10, which
     * blocks any further pick.
     */
    private fun getSelectedCount(): Int {
        if (model == null) {
            model = ViewModelProviders.of(activity!!).get(MultiClipViewModel::class.java)
        }
        return model.size() + model.getPhotoInfoList().value!!.size + model.getLocalInfoList().value!!.size
    }

    override fun onPhotoSelected(path: String, time: Long, position: Int) {
        MLog.info("PhotoLocalFragment", "selectVideo path=" + path)
        if (activity == null) return

        // Checked before adding, so a pick at 10 or more shows the limit tip and is rejected.
        if (getSelectedCount() >= 10) {
            ToastUtils.showToast(resources.getString(R.string.local_video_select_tips_d, 10))
            return
        }

        // A path that is already picked is ignored, so the list never holds the same path twice.
        if (isPhotoSelected(path)) return

        model.addPhotoInfo(MediaItem(path, 1))
        // Reaching exactly 10 redraws every cell; below that, only the tapped position is redrawn.
        if (getSelectedCount() == 10) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Linear search by path; only the first match is removed, and null means the path was not
     * picked.
     */
    private fun findAndRemovePhoto(path: String): MediaItem? {
        var ret: MediaItem? = null
        val lst = model.getPhotoInfoList().value!!
        for (item in lst) {
            if (item.path == path) {
                ret = item
                break
            }
        }
        if (ret != null) {
            model.removePhotoInfo(ret)
        }
        return ret
    }

    override fun onPhotoUnselected(path: String, position: Int) {
        MLog.info("PhotoLocalFragment", "unSelect path=" + path)
        if (activity == null) return

        // Measured before removal, so leaving the cap of 10 redraws the whole grid.
        val refreshAll = getSelectedCount() >= 10

        val item = findAndRemovePhoto(path)
        // An unknown path changes nothing and redraws nothing.
        if (item != null) {
            if (refreshAll) {
                mAdapter.notifyDataSetChanged()
            } else {
                mAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Compares paths exactly against the shared photo list.
     */
    override fun isPhotoSelected(path: String): Boolean {
        for (it in model.getPhotoInfoList().value!!) {
            if (it.path == path) {
                return true
            }
        }
        return false
    }

    override fun showNoPhotoToast() {
        ToastUtils.showToast(R.string.local_photo_no_exist)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // at most 20 MB, at least 540 wide and 250 high
        val selectionArg = arrayOf(20971520.toString(), 540.toString(), 250.toString())
        imagesDisposable?.dispose()
        imagesDisposable = AlbumDataSource.getAllImagesObservable(true, " _size <= ? and width >= ? and height >= ? ", selectionArg)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    MLog.info("PhotoLocalFragment", "getAllImagesObservable ", it)
                    val infoList = ArrayList<LocalMediaInfo>()
                    // Each path also serves as its thumbnail. Time is 0 and the item starts
                    // unselected; the adapter checks actual selection through isPhotoSelected.
                    for (path in it) {
                        val info = LocalMediaInfo()
                        info.path = path
                        info.thumb = path
                        info.time = 0
                        info.select = false
                        infoList.add(info)
                    }
                    showResult(infoList)
                }, {
                    MLog.error("PhotoLocalFragment", "getAllImagesObservable ", it)
                    // A failed query is shown the same way as finding no images.
                    showResult(ArrayList<LocalMediaInfo>())
                })
    }

    private fun showResult(result: List<LocalMediaInfo>) {
        MLog.info("PhotoLocalFragment", "showResult result = " + result.size)
        // An empty result shows the no-data view and leaves the adapter's current data in place.
        if (FP.empty(result)) {
            showNoData(0, getString(R.string.local_photo_not_found))
        } else {
            hideStatusView()
            // Data is handed over only once the adapter exists.
            if (this::mAdapter.isInitialized) {
                mAdapter.setDatas(result)
            }
        }
    }

    fun reset() {
        // Does nothing while the fragment is detached.
        if (!isAdded) return
        refresh()
        if (recyclerView != null) {
            // Scrolls back to the first cell after redrawing.
            recyclerView.scrollToPosition(0)
        }
    }

    fun refresh() {
        if (!isAdded) return
        if (this::mAdapter.isInitialized) {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The whole image list arrives in one query, so there is never a next page.
     */
    override fun canLoadMore(): Boolean {
        return false
    }

    override fun onDestroyView() {
        // Prevents a late query result from reaching the adapter after the view is gone.
        imagesDisposable?.dispose()
        imagesDisposable = null
        super.onDestroyView()
    }
}
