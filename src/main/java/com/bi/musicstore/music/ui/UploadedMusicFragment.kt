/*
 * Shows the user's uploaded music in a list, lets the user preview a track, and returns a chosen
 * track to the calling activity as a result Intent. The list is loaded off the main thread from
 * IUploadedMusicService once the view exists. Playback and selection state live in the adapter,
 * which this fragment drives from row clicks through onTogglePlay and from PlayStateMessage events
 * on the SlyBus. Confirming a track may clip it first through MusicClipCall, then finishes the
 * activity with the music info and a duration. The bus subscription runs from onCreateView to
 * onDestroyView, and playback stops on pause and is cleared when the view goes.
 */
package com.bi.musicstore.music.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.basecomponent.BaseFragment
import com.bi.baseui.utils.ToastUtil
import com.bi.musicstore.R
import com.bi.musicstore.music.IMusicStoreClient
import com.bi.musicstore.music.IMusicStoreCore
import com.bi.musicstore.music.IUploadedMusicService
import com.bi.musicstore.music.MusicStoreInfoData
import com.bi.musicstore.music.event.FlagMessage
import com.bi.musicstore.music.event.PlayStateMessage
import com.bi.musicstore.music.event.SelectedInfoMessage
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.observable.CallObservables
import com.trello.rxlifecycle3.android.FragmentEvent
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog

/**
 * 上传音乐选择Fragment
 * @see com.bi.musicstore.music.IUploadedMusicService
 */
class UploadedMusicFragment : BaseFragment(), OnClickMusicActionListener {

    private lateinit var recyclerView: RecyclerView

    private lateinit var emptyView: TextView

    /**
     * Holds the running clip calls, so onDestroy can dispose them and no result reaches a
     * destroyed fragment.
     */
    private val disposables = CompositeDisposable()

    /**
     * The loading indicator is shown first; onServiceReady lists the uploaded music and hides it
     * when IUploadedMusicService is registered.
     */
    private fun initData() {
        showLoading()
        ServiceAxis.getService(IUploadedMusicService::class.java)?.let {
            onServiceReady()
        }
    }

    /**
     * Handles FlagMessage, including the one onTogglePlay posts; here it only logs.
     */
    @MessageBinding(scheduler = 2)
    fun refreshMusicInfoState(args: FlagMessage) {
        KLog.debug("LocalMusicSelectFragment", "refreshMusicInfoState args:%s", args)
    }

    @MessageBinding
    fun resetMusicPlayState(busEventArgs: PlayStateMessage) {
        // The message's uid is used as the music id.
        val musicId = busEventArgs.uid
        val playState = busEventArgs.playState
        MLog.info("LocalMusicSelectFragment", "resetMusicState... musicId[$musicId], playState[$playState]")
        // Updates the adapter rows first, then pushes the matching item, if it is listed, to the
        // core's cache and local records; ids not in the list only change the adapter's playing
        // state.
        adapter.updatePlayState(musicId, playState)
        val item = adapter.findItemById(musicId)
        if (item != null) {
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(item)
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(item)
        }
    }

    private fun confirmMusic(data: MusicStoreInfoData) {
        KLog.info("UploadedMusicFragment", " confirmMusic==" + data + data.musiClipPath)
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.checkBeatConfig(data)
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.updateCacheUploadedMusic(data)
        val intent = Intent()
        // Result Intent for the calling activity, naming the record activity by its class name.
        intent.setClassName(activity, "com.bi.minivideo.main.camera.record.RecordActivity")
        intent.putExtra("music_info", data as Parcelable)
        intent.putExtra("music_start_time", 0)
        // Read from the full musicPath, not a clip path, and stored divided by 1000.
        val duration = ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.getDuration(data.musicPath)
        intent.putExtra("music_record_duration", duration / 1000)
        // Returning RESULT_OK and finishing hands the chosen music back to whoever started this
        // activity.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
        MLog.info("UploadedMusicFragment", "musicDuration :$duration")
    }

    override fun onTogglePlay(musicId: Long, oldPlayState: IMusicStoreClient.PlayState) {
        val item = adapter.findItemById(musicId)
        if (item != null) {
            // PLAY toggles to STOP; any other state, such as NORMAL or STOP, toggles to PLAY.
            val newPlayState = if (oldPlayState == IMusicStoreClient.PlayState.PLAY) IMusicStoreClient.PlayState.STOP else IMusicStoreClient.PlayState.PLAY
            // The item's own playState is what onTrimClick checks later.
            item.playState = newPlayState
            // A tapped row becomes the selected row whether playback starts or stops.
            adapter.selectById(musicId)
            adapter.updatePlayState(musicId, newPlayState)
            // The boolean tells the core whether to start (true) or stop playback of this path.
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.playMusic(item.musicPath, newPlayState == IMusicStoreClient.PlayState.PLAY)
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(item)
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(item)

            EventBus2.SlyBus.postMessage(FlagMessage(false))
        } else {
            KLog.info("LocalMusicSelectFragment", "playMusicItem get music null by id:%d", musicId)
        }
    }

    override fun onConfirmClick(music: MusicStoreInfoData) {
        prepareConfirm(music)
    }

    private fun prepareConfirm(data: MusicStoreInfoData) {
        val context = context
        // Only UploadMusicActivity supplies a clip length; any other host gives 0, which skips
        // clipping.
        val clipDuration = if (context is UploadMusicActivity) context.maxRecordDuration() else 0

        // Clipping runs only when the core asks for real clips and the length is above zero, and
        // it always starts at 0.
        if (ComponentRegistry.getComponent(IMusicStoreCore::class.java)!!.isNeedRealClip() && clipDuration > 0) {
            cropAndConfirm(data, data.musicPath, 0, clipDuration.toInt())
        } else {
            confirmMusic(data)
        }
    }

    @SuppressLint("CheckResult")
    private fun cropAndConfirm(data: MusicStoreInfoData, clipPath: String, startTime: Int, duration: Int) {
        // Runs the clip on the io scheduler and delivers results on the main thread, where
        // confirmMusic touches the activity.
        CallObservables.fromAsyncMultiCall(MusicClipCall(data, clipPath, startTime, duration))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    lateinit var disposable: Disposable
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        disposables.add(d)
                    }

                    fun handleResult(musicCropperResult: MusicClipCall.ClipResult) {
                        // Unfinished results confirm nothing; a finished one confirms with the
                        // clipped music info, not the original data.
                        if (musicCropperResult.finished) {
                            KLog.info("UploadedMusicFragment", "clipmsuicsuccess===" + data.id)
                            confirmMusic(musicCropperResult.musicInfo)
                        }
                        // Removing from a CompositeDisposable also disposes the subscription.
                        disposables.remove(disposable)
                    }

                    override fun onNext(value: Any) {
                        handleResult(value as MusicClipCall.ClipResult)
                    }

                    override fun onError(e: Throwable) {
                        // A failed clip only shows a toast, and the activity stays open.
                        ToastUtil.showToast(R.string.crop_music_fail)
                        disposables.remove(disposable)
                    }

                    override fun onComplete() {}
                });

    }

    override fun onDestroy() {
        // Disposes any clip call still running.
        disposables.dispose()
        super.onDestroy()
    }

    @SuppressLint("CheckResult")
    override fun onTrimClick(music: MusicStoreInfoData) {
        adapter.apply {
            // Checks the item's own playState, set in onTogglePlay, not the adapter's playing id.
            if (IMusicStoreClient.PlayState.PLAY == music.playState) {
                stopPlaying()
            }
            // Posts the item on the bus whether or not it was playing.
            EventBus2.SlyBus.postMessage(SelectedInfoMessage(music))
        }
    }

    /**
     * The host activity when it implements OnUploadViewListener; it is null otherwise and after
     * onDetach, so upload clicks then do nothing.
     */
    private var listener: OnUploadViewListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnUploadViewListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onPause() {
        super.onPause()
        // Stops preview playback whenever the fragment leaves the foreground.
        adapter.stopPlaying()
    }

    /**
     * Returns the stored consent flag at once. When it is false, a consent dialog is shown and
     * false is returned; the agree button then stores the flag and starts the upload itself.
     */
    private fun isPrivacyAgreed(): Boolean {
        val agreed = CommonPref.instance().getBoolean("upload_privacy", false)
        context?.let {
            if (!agreed) {
                val content = LayoutInflater.from(it).inflate(R.layout.layout_upload_privacy_dialog, null)
                val dialog = AlertDialog.Builder(it)
                        .setCancelable(true)
                        .setView(content)
                        .create()
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                content.findViewById<View>(R.id.cancel_btn).setOnClickListener {
                    dialog.dismiss()
                }
                content.findViewById<View>(R.id.agree_btn).setOnClickListener {
                    CommonPref.instance().putBoolean("upload_privacy", true)
                    dialog.dismiss()
                    listener?.onClickUpload()
                }
                dialog.show()
                // The width is set after show() to 80% of the screen width; e.g. 1080 px gives
                // 864.
                val lp = dialog.window!!.attributes
                lp.width = (ResolutionUtils.getScreenWidth(it) * 0.8).toInt() // 宽度
                dialog.window!!.attributes = lp
            }
        }
        return agreed
    }

    private fun initViews(view: View) {
        //recyclerView
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        //empty
        emptyView = view.findViewById(R.id.empty_tv)

        view.findViewById<View>(R.id.right_bar)?.setOnClickListener {
            // Without earlier consent this click only opens the dialog; the upload then starts
            // from the agree button.
            if (isPrivacyAgreed()) {
                listener?.onClickUpload()
            }
        }
        view.findViewById<View>(R.id.left_bar)?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_uploaded_music, container, false)
        initViews(view)
        // Subscribed here and unsubscribed in onDestroyView, so bus messages are handled only
        // while the view exists.
        EventBus2.SlyBus.subscribe(this);
        return view
    }

    /**
     * Lists the uploaded music from IUploadedMusicService off the main thread, then closes the
     * loader. The load ends with the view, so the call from onDestroyView delivers nothing.
     */
    @SuppressLint("CheckResult")
    private fun onServiceReady() {
        val service = ServiceAxis.getService(IUploadedMusicService::class.java) ?: return
        // getAllMusicList runs on the io scheduler; the list and the empty view are updated on the
        // main thread.
        Observable.fromCallable { service.getAllMusicList() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe({ musics ->
                    dismissLoading()
                    adapter.setItems(musics)
                    // The empty hint shows only for an empty list.
                    emptyView.visibility = if (musics.isEmpty()) View.VISIBLE else View.GONE
                }, {
                    // On failure the loader closes, and the list and empty view keep their
                    // previous state.
                    KLog.e("UploadedMusicFragment", "uploaded music list failed", it)
                    dismissLoading()
                })
    }

    /**
     * Created with the fragment, registering this fragment as the adapter's listener.
     */
    private val adapter = MusicItemAdapterV2().apply { setListener(this@UploadedMusicFragment) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only after initViews has run in onCreateView, so emptyView is assigned
        // before results arrive.
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onServiceReady()
        EventBus2.SlyBus.unSubscribe(this);
        // Clears the selection and stops playback, since the rows are gone.
        adapter.clearPlayback()
    }

    companion object {

        @JvmStatic
        @JvmName("newInstance")
        fun newInstance(): UploadedMusicFragment = UploadedMusicFragment()
    }
}
