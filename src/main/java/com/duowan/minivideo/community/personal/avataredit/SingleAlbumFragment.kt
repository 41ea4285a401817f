/*
 * Shows the pictures of one album as a four-column grid. onCreateView finds the views;
 * onActivityCreated then reads the IMAGE_LIST paths from the arguments. When the paths are
 * present, they go into AlbumImageAdapter, the grid appears and the spinner is hidden; otherwise a
 * toast is shown. The adapter loads each path into a cell, and a tap passes that path to the
 * host's showImageTarget.
 */
package com.duowan.minivideo.community.personal.avataredit

import android.os.Bundle
import android.support.v4.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.main.R
import java.util.ArrayList
import android.widget.ImageView
import com.duowan.basesdk.image.ImageLoader2

class SingleAlbumFragment : Fragment() {

    /**
     * Assigned only when the arguments carry a list, so it stays unset otherwise.
     */
    lateinit var rvAdapter: AlbumImageAdapter
    lateinit var mRecyclerView: RecyclerView
    lateinit var loadingProgress: ProgressBar
    /**
     * Null when there are no arguments or no IMAGE_LIST key.
     */
    private var imageList: ArrayList<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_single_album, container, false)
        initViews(view)
        return view
    }

    fun initViews(viewRoot: View) {
        mRecyclerView = viewRoot.findViewById(R.id.single_album_rv)
        loadingProgress = viewRoot.findViewById(R.id.single_album_loading)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        imageList = if (arguments == null) null else arguments!!.getStringArrayList("IMAGE_LIST")

        if (imageList != null) {
            // The host must be AvatarChooseAlbumActivity, or this cast throws.
            rvAdapter = AlbumImageAdapter(activity as AvatarChooseAlbumActivity)
            mRecyclerView.adapter = rvAdapter
            // Four per row, so ten pictures fill three rows laid out as 4, 4 and 2.
            mRecyclerView.layoutManager = GridLayoutManager(activity, 4)
            rvAdapter.setImageList(imageList!!)
            // Needed because setImageList only swaps the list reference and notifies nothing.
            rvAdapter.notifyDataSetChanged()
            mRecyclerView.visibility = View.VISIBLE
            // INVISIBLE hides the spinner but keeps its space in the layout.
            loadingProgress.visibility = View.INVISIBLE
        } else {
            ToastUtils.showToast("Loading images error")
        }

    }

    companion object {
    }
}

/**
 * The pictures of one album; a tap opens the picture in the avatar editor.
 */
class AlbumImageAdapter(private val activity: AvatarChooseAlbumActivity) : RecyclerView.Adapter<AlbumImageAdapter.ImageHolder>() {
    /**
     * Empty until setImageList is called, so the grid shows no cells.
     */
    private var images: List<String> = emptyList()

    class ImageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun setImageList(images: List<String>) {
        // The given list is kept as is, without copying.
        this.images = images
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        return ImageHolder(LayoutInflater.from(activity).inflate(R.layout.item_album_image, parent, false) as ImageView)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val path = images[position]
        ImageLoader2.load(path, holder.image)
        // The listener is set again on each bind, so a recycled cell opens the path it now shows.
        holder.image.setOnClickListener { activity.showImageTarget(path) }
    }

    override fun getItemCount(): Int = images.size
}
