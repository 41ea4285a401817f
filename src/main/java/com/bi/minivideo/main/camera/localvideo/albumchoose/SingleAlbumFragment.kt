/*
 * Shows the image paths passed under "IMAGE_LIST" as a grid of four columns. onCreateView binds
 * the list and its progress bar, and onActivityCreated reads the paths, gives them to an
 * ImageAdapter built on the host activity, and swaps the progress bar for the grid.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.adapter.ImageAdapter

class SingleAlbumFragment: Fragment() {

    private var imageList: ArrayList<String>? = null
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: ImageAdapter
    lateinit var loadingBar: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val currentView = inflater.inflate(R.layout.fragment_single_album, container, false)
        initViews(currentView)
        return currentView
    }

    fun initViews(viewRoot: View) {
        recyclerView = viewRoot.findViewById(R.id.single_album_rv)
        loadingBar = viewRoot.findViewById(R.id.single_album_loading)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        imageList = arguments?.getStringArrayList("IMAGE_LIST")
        // With no list, the fragment returns here before the adapter lateinit is set, and both
        // views keep their layout state.
        if (imageList == null) {
            ToastUtil.showToast("Loading images error")
            return
        }

        // The `as` cast throws if the host is not AvatarChooseAlbumActivity, including when
        // activity is null.
        adapter = ImageAdapter(activity as AvatarChooseAlbumActivity)

        recyclerView.adapter = adapter
        // Four columns: ten images fill rows of 4, 4 and 2.
        recyclerView.layoutManager = GridLayoutManager(activity, 4)
        adapter.setData(imageList!!)
        adapter.notifyDataSetChanged()
        recyclerView.visibility = View.VISIBLE
        // INVISIBLE hides the bar but keeps its space in the layout.
        loadingBar.visibility = View.INVISIBLE
    }

    companion object{

    }

}
