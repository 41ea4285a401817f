/*
 * Shows the local music list, lets the user play or stop one track at a time, and uploads a chosen
 * track. Data reaches the list from `IMusicStoreCore` when the view is created, and later from bus
 * messages received while the view exists. An upload has two steps: the file goes up through
 * `OssFileUploader`, then `VideoUploadService` gets the file's metadata. Both steps report
 * progress in one reused `LoadingDialog2`. Both steps also share the `disposables` container,
 * which the dialog's cancel button disposes.
 */
package com.bi.musicstore.music.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.hiido.IHiidoStatisticCore
import com.bi.basesdk.login.LoginHelper
import com.bi.basesdk.oss.OssFileUploader
import com.bi.basesdk.upload.VideoUploadService
import com.bi.baseui.basecomponent.BaseComponent
import com.bi.baseui.widget.LoadingDialog2
import com.bi.musicstore.R
import com.bi.musicstore.music.IMusicStoreClient
import com.bi.musicstore.music.IMusicStoreClient.PlayState.PLAY
import com.bi.musicstore.music.IMusicStoreClient.PlayState.STOP
import com.bi.musicstore.music.IMusicStoreCore
import com.bi.musicstore.music.IUploadedMusicService
import com.bi.musicstore.music.MusicFileMeta
import com.bi.musicstore.music.MusicStoreInfoData
import com.bi.musicstore.music.event.FlagMessage
import com.bi.musicstore.music.event.InfoDataListMessage
import com.bi.musicstore.music.event.PlayStateMessage
import com.dralavo.arch.ComponentRegistry
import com.trello.rxlifecycle3.android.FragmentEvent
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder
import tv.athena.util.TTToast

class LocalMusicSelectFragment : BaseComponent(), OnClickMusicListener {

    companion object {
        @JvmStatic
        fun newInstance() = LocalMusicSelectFragment()
    }

    /**
     * Created with this fragment as its listener, so the adapter's play and upload clicks arrive
     * in `onTogglePlay` and `onUploadClick`.
     */
    private val adapter = UploadMusicAdapter().also { adapter ->
        adapter.setListener(this)
    }
    private lateinit var recyclerView: RecyclerView
    /**
     * Made on the first upload and reused after that. Its cancel listener reads `disposables` at
     * click time, so it disposes the container of the latest upload.
     */
    private var loadingDialog: LoadingDialog2? = null

    /** Upload subscriptions, disposed when the loading dialog is cancelled */
    private var disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_local_select_music, container, false)
        bindViews(view)
        // Paired with the unregister in `onDestroyView`, so bus messages are handled only while
        // the view exists.
        EventBus2.SlyBus.register(this)
        return view
    }

    private var listMode = 2

    private fun bindViews(root: View) {
        recyclerView = root.findViewById(R.id.recycler_view)
        recyclerView.run {
            adapter = this@LocalMusicSelectFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }

        root.findViewById<View>(R.id.left_bar)
            .setOnClickListener {
                activity?.onBackPressed()
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus2.SlyBus.unregister(this)
        adapter.clearPlayback()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback when the screen is paused, so a track does not keep playing in the
        // background.
        adapter.stopPlaying()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadLocalMusic()
    }

    private fun loadLocalMusic() {
      // `!!` throws if no `IMusicStoreCore` is registered. The list is returned directly and shown
      // at once.
      val musicStoreCore =  ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!
      showMusicList(musicStoreCore.getLocalMusicList(2000L, Long.MAX_VALUE, true))
    }

    private fun showMusicList(list: List<MusicStoreInfoData>) {
        // Clears any earlier status view first. Setting an empty list after a full one therefore
        // shows the empty view again.
        hideStatus()
        adapter.setItems(list)
        if (adapter.itemCount == 0) {
            showEmptyView(view, R.drawable.bg_null_music, getString(R.string.music_local_no_data))
        }
    }

    @MessageBinding
    fun onRequestLocalMusicList(args: InfoDataListMessage) {
        showMusicList(args.infoDataList)
    }

    @MessageBinding(scheduler = 2)
    fun refreshMusicInfoState(args: FlagMessage) {
        KLog.d("LocalMusicSelectFragment", "refreshMusicInfoState args:%s", args)
    }

    @MessageBinding
    fun resetMusicPlayState(busEventArgs: PlayStateMessage) {
        val musicId = busEventArgs.uid
        val playState = busEventArgs.playState
        MLog.info(
            "LocalMusicSelectFragment", "resetMusicState... musicId[${musicId}], playState[$playState]"
        )
        // The adapter is updated first. The store's caches are synced only if the id is in the
        // current list.
        adapter.updatePlayState(musicId, playState)
        val item = adapter.findItemById(musicId)
        if (item != null) {
         ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(item)
         ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(item)
        }
    }

    override fun onTogglePlay(musicId: Long, oldPlayState: IMusicStoreClient.PlayState) {
        val music = adapter.findItemById(musicId)
        if (music == null) {
            KLog.i("LocalMusicSelectFragment", "playMusicItem get music null by id:%d", musicId)
        } else {
            // `PLAY` becomes `STOP`, and every other state becomes `PLAY`. The item is changed in
            // place before the adapter and the store are told.
            val newState = if (oldPlayState == IMusicStoreClient.PlayState.PLAY) STOP else PLAY
            music.playState = newState
            adapter.selectById(musicId)
            adapter.updatePlayState(musicId, newState)

            ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.playMusic(music.musicPath, newState == PLAY)
           ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(music)
           ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(music)
            // The fragment also gets this message itself, but `refreshMusicInfoState` only logs
            // it.
            EventBus2.SlyBus.sendMessage(FlagMessage(false))
        }
    }

    override fun onUploadClick(music: MusicStoreInfoData) {
        // If the user is not logged in, nothing is uploaded.
        if (!checkLogin()) {
            return
        }
        uploadMusic(music)
    }

    @SuppressLint("CheckResult")
    private fun uploadMusic(music: MusicStoreInfoData) {
        showLoadingDialog()
        // A new container is made for each upload, because a container disposed by an earlier
        // cancel would dispose anything added to it at once.
        val uploadDisposables = CompositeDisposable()
        disposables = uploadDisposables
        val uploader = OssFileUploader(listOf(File(music.musicPath)))
        uploader.upload()
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe {
                // Cancelling the dialog disposes this container, and a disposed
                // CompositeDisposable disposes anything added to it at once. A new one is made on
                // the main thread for each upload, so a later upload can still run.
                uploadDisposables.add(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // File progress is mapped to 0–90, leaving 90–100 for the metadata step. For
                // example, progress 50 shows 45, and a finished file shows 90 and starts the
                // metadata upload. Negative progress values are ignored.
                if (it.isFinished) {
                    loadingDialog?.updateProgress(90)
                    startMusicInfoUpload(music, it.infos.first().uploadedUrl)
                    KLog.i("LocalMusicSelectFragment", "uploadMusic finished")
                } else if (it.progress >= 0) {
                    loadingDialog?.updateProgress((it.progress * 0.9).toInt())
                }
                if (AppContextHolder.debuggable) {
                    KLog.d("LocalMusicSelectFragment", "uploadMusicFile progress:%d", it.progress)
                }
            }, {
                KLog.e("LocalMusicSelectFragment", "uploadMusic ", it)
                // If the file upload fails, the metadata step never starts and the dialog closes
                // here.
                dismissLoadingDialog()
                TTToast.showTipToast(R.string.upload_music_failed)
                onUploadStateChanged(false)
            })
    }

    @SuppressLint("CheckResult")
    private fun startMusicInfoUpload(music: MusicStoreInfoData, url: String?) {
        // A null URL and a missing statistics service both become empty strings, so the metadata
        // is still built and sent.
        val musicMeta =
            MusicFileMeta(
                music.musicPath,
                url ?: "",
                music.musicDuration.toLong(),
                "",
                music.name,
                "",
                LoginHelper.getUid(),
                ServiceAxis.AxisServices.getService(IHiidoStatisticCore::class.java)?.getHdid() ?: ""
            )
        // Captured now, so this request joins the same container as the file upload even if a
        // later upload replaces `disposables`.
        val infoDisposables = disposables
        VideoUploadService.uploadMusicMeta(musicMeta).toObservable()
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe {
                // Same container as the file upload, so a cancel made before this point also
                // disposes this request at once.
                infoDisposables.add(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A `true` result counts as success. `false` and an error both show the failure
                // toast.
                if (it) {
                    loadingDialog?.updateProgress(100)
                    // local upload music
                    ServiceAxis.AxisServices.getService(IUploadedMusicService::class.java)?.also { service ->
                        service.insert(musicMeta, music.imgUrl)
                    }

                    activity?.onBackPressed()
                    TTToast.showTipToast(R.string.upload_music_success)
                    onUploadStateChanged(true)
                } else {
                    TTToast.showTipToast(R.string.upload_music_failed)
                    onUploadStateChanged(false)
                }
                // Runs on both the success and the failure branch, so the dialog never stays open
                // after the server answers.
                dismissLoadingDialog()
            }, {
                dismissLoadingDialog()
                TTToast.showTipToast(R.string.upload_music_failed)
                KLog.e("LocalMusicSelectFragment", "uploadMusicInfo ", it)
                onUploadStateChanged(false)
            })
    }

    private fun showLoadingDialog() {
        // The cancel listener is set only once, when the dialog is created. A reused dialog keeps
        // that listener.
        val dialog = loadingDialog ?: LoadingDialog2(activity).also {
            this.loadingDialog = it
            it.setCancelClickListener(View.OnClickListener {
                disposables.dispose()
                dismissLoadingDialog()
            })
        }
        dialog.setMessage(R.string.str_app_try_loading)
        // Each upload starts from 0, even if the dialog last showed 100.
        dialog.updateProgress(0)
        dialog.show()
    }

    private fun dismissLoadingDialog() {
        // Only hides the dialog. The instance is kept for the next upload.
        loadingDialog?.dismiss()
    }

    private fun onUploadStateChanged(success: Boolean) {
    }

}
