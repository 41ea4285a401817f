/*
 * Shows every image bucket as a vertical list inside AvatarChooseAlbumActivity. The views are
 * bound in onCreateView. onActivityCreated then attaches an AlbumAdapter and starts
 * AlbumLoader.loadImageBuckets() on the io scheduler. The result is delivered on the main thread,
 * where it fills the adapter and swaps the spinner for the list. The subscription is kept in
 * mLoadDisposable so that onDestroyView can cancel a load that has not finished.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.data.AlbumLoader
import com.bi.minivideo.main.camera.localvideo.albumchoose.data.ImageBucket
import com.bi.minivideo.main.camera.localvideo.albumchoose.adapter.AlbumAdapter
import io.reactivex.MaybeObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * @ClassName:      AllAlbumFragment
 * @Description:    全部图片选择
 */
class AllAlbumFragment : Fragment() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRvAdapter: AlbumAdapter
    lateinit var mLoading: ProgressBar
    /**
     * Set in onSubscribe and cleared in onDestroyView. A result can't reach views that have
     * already been torn down.
     */
    private var mLoadDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_all_album, container, false)
        bindViews(view)
        return view
    }


    /**
     * This runs every time the view is inflated, including when the fragment comes back from the
     * back stack. Each time, it resets the activity's title to the albums label after a single
     * bucket's name was shown.
     */
    public fun bindViews (viewRoot: View) {
        mRecyclerView = viewRoot.findViewById(R.id.all_album_rv)
        mLoading = viewRoot.findViewById(R.id.all_album_loading)
        if (activity != null && activity is AvatarChooseAlbumActivity) {
            val setTitle = getString(R.string.albums)
            (activity as AvatarChooseAlbumActivity).setBucketTitle(setTitle)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be an AvatarChooseAlbumActivity, because both this cast and the adapter
        // depend on it.
        mRvAdapter = AlbumAdapter(activity as AvatarChooseAlbumActivity)
        mRecyclerView.adapter = mRvAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        AlbumLoader.loadImageBuckets()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MaybeObserver<Any> {
                    lateinit var disposable: Disposable

                    // The Maybe is observed as Any, so the value is cast back to a list of buckets
                    // here.
                    override fun onSuccess(t: Any) {
                        onBucketsLoaded(t as List<ImageBucket>)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        mLoadDisposable = d
                    }

                    // Replaces the adapter data, shows the list, hides the spinner, and then
                    // releases the subscription because a Maybe delivers only one result.
                    fun onBucketsLoaded (t:  List<ImageBucket>) {
                        mRvAdapter.setData(t)
                        mRvAdapter.notifyDataSetChanged()
                        mRecyclerView.visibility = View.VISIBLE
                        mLoading.visibility = View.INVISIBLE
                        if (!disposable.isDisposed) {
                            disposable.dispose()
                        }
                    }

                    override fun onComplete() {
                        TODO("not implemented")
                    }

                    // The spinner is hidden and the error message is shown as a toast. The list is
                    // not made visible on this path.
                    override fun onError(e: Throwable) {
                        mLoading.visibility = View.INVISIBLE
                        ToastUtil.showToast(e.message)
                        if (!disposable.isDisposed) {
                            disposable.dispose()
                        }
                    }
                })
    }

    override fun onDestroyView() {
        mLoadDisposable?.dispose()
        mLoadDisposable = null
        super.onDestroyView()
    }
}
