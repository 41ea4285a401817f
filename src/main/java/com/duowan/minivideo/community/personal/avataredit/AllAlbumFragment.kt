/*
 * Shows the device's image albums as a vertical list inside AvatarChooseAlbumActivity. Once the
 * host activity exists, the fragment attaches an AlbumAdapter, loads image buckets through
 * AlbumLoader on an IO thread and gets them back on the main thread. On success it fills the list
 * and hides the spinner. On error it hides the spinner and shows the error message as a toast. The
 * subscription handle is kept so onDestroyView can cancel a load still running, and tapping a row
 * passes that bucket to the activity's showSingleAlbum.
 */
package com.duowan.minivideo.community.personal.avataredit

import android.os.Bundle
import android.support.v4.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.duowan.baseui.utils.ToastUtils
import com.bi.minivideo.main.camera.localvideo.albumchoose.data.AlbumLoader
import com.bi.minivideo.main.camera.localvideo.albumchoose.data.ImageBucket
import com.duowan.minivideo.main.R

import io.reactivex.MaybeObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.widget.ImageView
import android.widget.TextView
import com.duowan.basesdk.image.ImageLoader2

class AllAlbumFragment : Fragment() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mLoading: ProgressBar
    lateinit var mRvAdapter: AlbumAdapter
    /**
     * Set in onSubscribe and disposed in onDestroyView, so a load that ends after the view is gone
     * no longer reaches the released views.
     */
    private var mDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_all_album, container, false)
        initViews(view)
        return view
    }

    /**
     * Runs inside onCreateView, before the view is returned, so both lateinit views are bound
     * before onActivityCreated uses them.
     */
    fun initViews(viewRoot: View) {
        mRecyclerView = viewRoot.findViewById(R.id.all_album_rv)
        mLoading = viewRoot.findViewById(R.id.all_album_loading)
        // Puts the generic albums title on the activity's shared title view; showSingleAlbum later
        // overwrites the same view with a bucket name.
        if (null != activity && activity is AvatarChooseAlbumActivity) {
            (activity as AvatarChooseAlbumActivity).setTitle(getString(R.string.albums))
        }
    }

    /**
     * onActivityCreated comes after onCreateView, so mRecyclerView and mLoading are already bound
     * here; the cast requires the host to be AvatarChooseAlbumActivity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mRvAdapter = AlbumAdapter(activity as AvatarChooseAlbumActivity)
        mRecyclerView.adapter = mRvAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The loader runs on the IO scheduler and its result is observed on the main thread, which
        // the view changes in onSuccess and onError require.
        AlbumLoader
                .loadImageBuckets()
                .map { @Suppress("UNCHECKED_CAST") (it as List<ImageBucket>) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MaybeObserver<List<ImageBucket>> {
                    // The observer's own copy of the handle, released after a result arrives;
                    // mDisposable holds the same handle for the fragment's lifecycle.
                    lateinit var disposable: Disposable

                    override fun onSuccess(t: List<ImageBucket>) {
                        mRvAdapter.setBuckets(t)
                        mRvAdapter.notifyDataSetChanged()
                        // The list is shown and the spinner hidden only after the data is set, so
                        // an empty result gives an empty list with no spinner.
                        mRecyclerView.visibility = View.VISIBLE
                        mLoading.visibility = View.INVISIBLE
                        if (!disposable.isDisposed) {
                            disposable.dispose()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        mDisposable = d
                    }

                    override fun onComplete() {
                        TODO("not implemented")
                    }

                    override fun onError(e: Throwable) {
                        // On failure only the spinner is hidden; the list stays as the layout left
                        // it.
                        mLoading.visibility = View.INVISIBLE
                        ToastUtils.showToast(e.message)
                        if (!disposable.isDisposed) {
                            disposable.dispose()
                        }
                    }
                })
    }

    /**
     * The safe call covers the case where no load was ever subscribed.
     */
    override fun onDestroyView() {
        mDisposable?.dispose()
        mDisposable = null
        super.onDestroyView()
    }
}

/**
 * The device's albums, each with its newest picture, name and size; a tap opens the album.
 */
class AlbumAdapter(private val activity: AvatarChooseAlbumActivity) : RecyclerView.Adapter<AlbumAdapter.BucketHolder>() {
    /**
     * Starts empty, so getItemCount is 0 until setBuckets. setBuckets swaps the reference without
     * notifying, so the caller must call notifyDataSetChanged, as onSuccess does.
     */
    private var buckets: List<ImageBucket> = emptyList()

    class BucketHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.album_cover)
        val name: TextView = view.findViewById(R.id.album_name)
        val count: TextView = view.findViewById(R.id.album_count)
    }

    fun setBuckets(buckets: List<ImageBucket>) {
        this.buckets = buckets
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BucketHolder {
        return BucketHolder(LayoutInflater.from(activity).inflate(R.layout.item_album_bucket, parent, false))
    }

    override fun onBindViewHolder(holder: BucketHolder, position: Int) {
        val bucket = buckets[position]
        // The cover is the bucket's first image path, or null when the bucket holds no images.
        ImageLoader2.load(bucket.imageList.firstOrNull(), holder.cover)
        holder.name.text = bucket.bucketName
        // Shows the number of image paths in the bucket; a bucket of 12 images reads "12".
        holder.count.text = bucket.imageList.size.toString()
        // A new listener is set on every bind and captures this row's bucket, so a recycled holder
        // opens the bucket it currently shows.
        holder.itemView.setOnClickListener { activity.showSingleAlbum(bucket) }
    }

    override fun getItemCount(): Int = buckets.size
}
