/*
 * Runs the background-music panel of the video editor. It shows music tabs and tracks from the
 * activity-scoped MusicEditViewModel and previews a chosen track through MusicCoreService while
 * AudioEffectManager plays the video. It writes the final choice into the EditPrivate draft and
 * the CameraModel video filter. currentState decides which player carries the music and where the
 * volume bars send their values. Picking a list item calls onMusicChanged (PREVIEW), the clip
 * dialog's callback calls the four-argument onMusicSelected (EDIT), and Done commits through the
 * two-argument onMusicSelected (SELECTED); a result from the music store is committed at once in
 * onActivityResult (STORE).
 */
package com.duowan.minivideo.main.camera.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.duowan.basesdk.core.ServiceLocator
import com.duowan.basesdk.util.NetworkUtil
import com.duowan.basesdk.util.TextHelper
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.edit.MusicEditFragment.MusicStates.STATES
import com.duowan.minivideo.main.camera.edit.draft.EditSession
import com.duowan.minivideo.main.camera.edit.effect.AudioEffectManager
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment
import com.duowan.minivideo.main.camera.edit.music.MusicAdapter
import com.duowan.minivideo.main.camera.edit.music.MusicClipListener
import com.duowan.minivideo.main.camera.edit.music.MusicTabAdapter
import com.duowan.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.duowan.minivideo.main.camera.model.CameraModel
import com.duowan.minivideo.main.camera.record.game.http.BeatConfigApi
import com.duowan.minivideo.main.camera.record.game.http.EditMusicDataResult
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo
import com.duowan.minivideo.main.camera.record.model.MagicAudio
import com.duowan.minivideo.main.camera.statistic.CameraStatistic
import com.duowan.minivideo.main.music.MusicReportHelper
import com.duowan.minivideo.main.music.core.MusicCoreService
import com.duowan.minivideo.main.music.core.MusicPrepareEvent
import com.duowan.minivideo.main.music.ui.MusicClipCompoent
import com.duowan.minivideo.main.music.ui.BackPressListener
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData
import com.duowan.minivideo.navigation.Navigator
import com.bi.minivideo.opt.EditPrivate
import com.duowan.minivideo.widget.xrecyclerview.FooterCallback
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView
import com.zalsaza.ymrmodel.MediaSampleExtraInfo
import com.duowan.baseui.basecomponent.BusEventBinder
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.ArrayList

class MusicEditFragment : EffectApplierFragment(), PreviewListener,
        MusicAdapter.MusicAdapterListener,
        MusicTabAdapter.MusicTabListener, MusicClipListener, BackPressListener {
    /**
     * Obtained from the activity in onCreate, so the fragment shares the selection, tab and list
     * state with anything else that asks the same activity for this ViewModel.
     */
    private lateinit var musicViewmodel: MusicEditViewModel
    /**
     * Assigned in onCreateView from the superclass's effectHelper; it supplies the EditPrivate
     * draft that every volume and music write below changes.
     */
    private lateinit var mIEditDraftController: EditSession
    private lateinit var mEffectHolder: AudioEffectManager
    /**
     * Draft holding music id, path, start time and the two volume rates; saveMusicToDraft re-reads
     * it from effectHelper before writing to it.
     */
    private lateinit var mEditPrivate: EditPrivate
    private lateinit var tabRecycleView: RecyclerView
    private lateinit var musicRecycleView: XRecyclerView
    private lateinit var mVolumeListener: VolumeListener
    /**
     * Set to true once a selection has been written to the draft by saveMusicToDraft.
     */
    private var musicSelected: Boolean = false
    private lateinit var mMusicAdd: ImageView
    private lateinit var mMusicClose: ImageView
    private lateinit var mMusicDone: ImageView
    private lateinit var mMusicSeekBar: SeekBar
    private lateinit var mVideoSeekBar: SeekBar
    private lateinit var musicLoadingLayout: View
    private lateinit var musicLoadingView: View
    private lateinit var musicLoadingText: TextView
    private var musicInfo: MusicInfo? = null
    private var musicClipComponent: MusicClipCompoent? = null
    /**
     * Wall-clock time at which the clip dialog was last shown by showMusicClip.
     */
    private var clipShowTimeMillis: Long = 0
    private var musicSeekTouched: Boolean = false
    private var videoSeekTouched: Boolean = false
    /**
     * Divisor between seek bar progress and a volume rate: progress 50 gives 50 / 100.0 = 0.5, and
     * a rate of 0.25 is shown as progress 25.
     */
    private val volumeScale = 100.0f
    /**
     * Mode of the panel; it picks which player plays the music and how the volume bars act (see
     * MusicStates).
     */
    private var currentState = STATES.DEFAULT_STATE
    /**
     * Becomes true only when the bus reports that the previewed music is prepared; onProgress
     * resyncs music only after that.
     */
    private var musicPrepared: Boolean? = false
    /**
     * Holds the beat-config subscription from startEffectPlayback; cleared in onDestroyView.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Created lazily in onViewCreated and reused if the view is recreated; unbound in
     * onDestroyView.
     */
    private var eventBinder8: EventBinder<MusicEditFragment>? = null

    /**
     * The constants sit in a companion object named STATES, which the file imports so they read as
     * STATES.X. DEFAULT is the start value. SELECTED means a track was committed to the draft.
     * STORE means it came back from the music store. EDIT follows a clip callback. PREVIEW follows
     * a list change to a real track. PLAYING_STATE is set when the no-music entry is chosen.
     */
    interface MusicStates {
        companion object STATES {
            val DEFAULT_STATE = 0
            val SELECTED_STATE = 1
            val STORE_STATE = 2
            val EDIT_STATE = 3
            val PREVIEW_STATE = 4
            val PLAYING_STATE = 5
        }
    }

    /**
     * Has no members. The fragment only needs an instance assigned before the video volume bar's
     * listener reads mVolumeListener.
     */
    interface VolumeListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached; the ViewModel therefore lives as long
        // as the hosting activity.
        musicViewmodel = ViewModelProviders.of(activity!!).get(MusicEditViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Attaches with false; the framework adds the returned view to the container itself.
        val mView = inflater.inflate(R.layout.soda_fragment_music_edit, container, false)
        // Consume clicks so they do not reach the views below the panel
        mView.setOnClickListener { }
        // These fields must be set before bindViews and the setup calls, because the click
        // handlers and setupSeekBars read mEffectHolder and mEditPrivate.
        mIEditDraftController = effectHelper
        mEffectHolder = effectApplier
        mEditPrivate = mIEditDraftController.editPrivate
        // Registers for playback callbacks (onProgress, onPlayerIdle); onHiddenChanged later
        // removes and re-adds this registration as the panel hides and shows.
        mEffectHolder.addPlaybackListener(this)
        // Views must be bound first, because every setup step below touches the lists or seek
        // bars.
        bindViews(mView)
        setupMusicList()
        setupTabList()
        setupSeekBars()
        // Runs after the list is set up, so a draft track found here is selected in the ViewModel
        // that the adapter already observes.
        initMusicFromCameraModel()
        return mView
    }

    /**
     * Called as the video plays. A curTime of 0 means the video has restarted, so the separately
     * playing preview music is sought back to its start time to stay in step. This happens only in
     * PREVIEW or EDIT, after prepare, and while the clip dialog is closed. Example: with
     * musicStartTime 12000 and a loop back to 0, MusicCoreService seeks to 12000.
     */
    override fun onProgress(curTime: Long, duration: Long) {
        if ((currentState == STATES.PREVIEW_STATE || currentState == STATES.EDIT_STATE)
                && musicPrepared == true && curTime == 0L
        ) {
            // The clip dialog drives its own playback position, so no seek is made while it is
            // open.
            if (musicClipComponent != null && musicClipComponent!!.isShowing) {
                MLog.info(TAG, "musicClipCompoent is showing ")
                return
            }

            val startTime = musicInfo?.musicStartTime ?: 0
            MLog.info(TAG, "onProgress curTime = $curTime, startTime = $startTime, duration = $duration")
            ServiceLocator.getService(MusicCoreService::class.java)
                    .seekTo(startTime)
        }
    }

    private fun bindViews(view: View) {
        musicRecycleView = view.findViewById(R.id.music_list)
        tabRecycleView = view.findViewById(R.id.music_tab_list)
        mMusicAdd = view.findViewById(R.id.music_add)
        mMusicAdd.setOnClickListener {
            // Passes the video duration divided by 1000 to the store, or 15 when the duration is
            // null.
            val videoDuration = mEffectHolder?.duration?.let { it / 1000 } ?: 15
            Navigator.toMusicStore(editActivity as Context, 5, videoDuration, "music_from_edit")
            MusicReportHelper.reportAddMusicClick()
        }
        mMusicDone = view.findViewById(R.id.music_done)
        // Done handler. It reloads musicInfo from the ViewModel's current music, then either
        // commits it, downloads it, or just leaves the panel with changeMode(0), and always
        // reports the outcome.
        mMusicDone.setOnClickListener {
            var activeID = ""
            musicInfo = musicViewmodel.currentMusic()
            if (musicInfo != null) {
                // The no-music entry clears the draft's music via its converted store data and
                // silences background music; the statistic ids become "0".
                if (musicInfo == musicViewmodel.noMusicInfo) {
                    val musicStoreInfo = BeatConfigApi.getInstance().toMusicStoreInfoData(musicInfo)
                    onMusicSelected(musicStoreInfo!!, 0)
                    mEffectHolder.setBackgroundMusicVolume(0f)
                    CameraStatistic.statInfo.editMusicId = "0"
                    CameraStatistic.statInfo.editMusicSource = "0"
                } else if (currentState != STATES.STORE_STATE) {

                    activeID = musicInfo!!.id.toString()

                    // A track chosen in the panel that differs from the ViewModel's selected one
                    // is recorded with source "4".
                    if (currentState == STATES.EDIT_STATE || currentState == STATES.PREVIEW_STATE) {
                        if (musicInfo != musicViewmodel.selectedMusic) {
                            CameraStatistic.statInfo.editMusicId = activeID
                            CameraStatistic.statInfo.editMusicSource = "4"
                        }
                    }

                    // Looks for already-available store data for this id. If it exists, the
                    // selection is committed with the track's clip start time; if not, the adapter
                    // downloads it, or the panel closes with a toast when offline.
                    val data = musicViewmodel.getMusicStoreInfo(musicInfo!!.id.toLong(), musicInfo!!.isLocalMusic())
                    if (data != null) {
                        onMusicSelected(data, musicInfo!!.musicStartTime)
                    } else {
                        if (NetworkUtil.isNetworkAvailable()) {
                            (musicRecycleView.adapter as MusicAdapter).downloadMusic(musicInfo!!, 1)
                        } else {
                            ToastUtils.showToast(getString(R.string.str_network_less_music))
                            editActivity.changeMode(0)
                        }
                    }
                } else {
                    editActivity.changeMode(0)
                    activeID = musicInfo!!.id.toString()
                }
            } else {
                editActivity.changeMode(0)
            }
            // Reports "5" when the track is unchanged from the ViewModel's selection; otherwise it
            // reports the source and current tab id.
            if (musicInfo == musicViewmodel.selectedMusic) {
                MusicReportHelper.reportMusicDone("5", activeID, "0")
            } else {
                MusicReportHelper.reportMusicDone(MusicReportHelper.getFromSource("edit_music_from_edit"), activeID, musicViewmodel.currentTabId.toString())
            }
        }

        mMusicClose = view.findViewById(R.id.music_close)
        // Close always switches to the no-music entry and commits it, in the same way as Done does
        // for that entry.
        mMusicClose.setOnClickListener {
            musicInfo = musicViewmodel.noMusicInfo
            val musicStoreInfo = BeatConfigApi.getInstance().toMusicStoreInfoData(musicInfo)
            onMusicSelected(musicStoreInfo!!, 0)
            mEffectHolder.setBackgroundMusicVolume(0f)
            CameraStatistic.statInfo.editMusicId = "0"
            CameraStatistic.statInfo.editMusicSource = "0"
            MusicReportHelper.reportMusicDone(MusicReportHelper.getFromSource("edit_music_from_edit"), "", "1")
        }
        mVideoSeekBar = view.findViewById(R.id.record_seekbar)
        mMusicSeekBar = view.findViewById(R.id.music_seekbar)
        musicLoadingLayout = view.findViewById(R.id.loading)
        musicLoadingView = view.findViewById(R.id.loading_progress)
        musicLoadingText = view.findViewById(R.id.content)
    }

    /**
     * Commits a selection: writes the draft, updates the video player and bars, stops the preview
     * mode of MusicCoreService, leaves the panel and enters SELECTED. The four-argument overload
     * below only previews.
     */
    fun onMusicSelected(musicInfo: MusicStoreInfoData, musicStartTime: Int) {
        applyMusicSelection(musicInfo, musicStartTime)
        ServiceLocator.getService(MusicCoreService::class.java)
                .setPreviewing(false)
        editActivity.changeMode(0)
        currentState = STATES.SELECTED_STATE
    }

    override fun onPause() {
        super.onPause()
        // A hidden panel does not own the video player, so only a visible one pauses and resumes
        // it.
        if (!isHidden) {
            mEffectHolder.pause()
        }
        ServiceLocator.getService(MusicCoreService::class.java)
                .setForeground(false)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            mEffectHolder.resume()
        }
        // After a pause, the preview music is restarted for PREVIEW or EDIT, from the local file
        // when it exists and from the URL otherwise. Its volume comes from the music bar, e.g.
        // progress 80 gives 0.8 on both channels.
        if (currentState == STATES.PREVIEW_STATE || currentState == STATES.EDIT_STATE) {
            var curTime = musicViewmodel.currentMusic()
            val startTime = curTime?.musicStartTime ?: 0
            musicInfo = curTime

            MLog.info(TAG, "onResume")
            val path = if (FileUtil.isFileExist(curTime?.musicPath)) {
                curTime?.musicPath
            } else {
                curTime?.musicUrl
            }

            ServiceLocator.getService(MusicCoreService::class.java)
                    .playMusic(path, true)
            ServiceLocator.getService(MusicCoreService::class.java).setVolume(mMusicSeekBar.progress / volumeScale, mMusicSeekBar.progress / volumeScale)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        MLog.info(TAG, "onHiddenChanged : $hidden")
        // Only a visible panel receives playback callbacks, so onProgress and onPlayerIdle cannot
        // seek while another panel is shown.
        if (hidden) {
            mEffectHolder.removePlaybackListener(this)
        } else {
            mEffectHolder.addPlaybackListener(this)
        }
    }

    /**
     * Stops and releases the shared music service and turns off its edit mode when the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ServiceLocator.getService(MusicCoreService::class.java).stopMusic()
        ServiceLocator.getService(MusicCoreService::class.java).setEditMode(false)
        ServiceLocator.getService(MusicCoreService::class.java).release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (eventBinder8 == null) {
            eventBinder8 = BusEventBinder<MusicEditFragment>()
        }
        // Binds @BusEvent methods such as onMusicPrepareState; it must be undone in onDestroyView.
        eventBinder8?.bindEvent(this)
        super.onViewCreated(view, savedInstanceState)
        // Assigns mVolumeListener; the video bar's listener reads it, so this must happen before
        // the user can drag that bar.
        setVolumeListener(object : VolumeListener {})
    }

    /**
     * Restores the panel from a draft that already has music. The track is looked up by the
     * draft's music id and local flag. If found, it is selected with the draft's start time; if
     * not, the no-music entry is unmarked. Either way the state becomes SELECTED. Without a video
     * filter, or with an empty music path, nothing changes.
     */
    private fun initMusicFromCameraModel() {
        val model = CameraModel.instance()
        val videoFilter = model.videoFilter()
        if (videoFilter == null) {
            return
        }
        if (!TextHelper.isEmpty(videoFilter.musicPath)) {
            val data = musicViewmodel.getMusicStoreInfo(mEditPrivate.musicId, mEditPrivate.mLocalMusic == 1)
            if (data != null) {
                val info = BeatConfigApi.getInstance().toMusicInfo(data)
                info.musicStartTime = mEditPrivate.mMusicStartTime
                musicViewmodel.selectMusic(info)
            } else {
                musicViewmodel.noMusicInfo.selected = false
            }
            currentState = STATES.SELECTED_STATE
        }
    }

    /**
     * Opens the music clip dialog for a track with a non-empty local path. The dialog gets the
     * video duration divided by 1000, and this fragment as its callback, so its result arrives in
     * the four-argument onMusicSelected. A dialog that is already showing is left alone, so repeat
     * taps open nothing.
     */
    fun showMusicClip(musicInfo: MusicStoreInfoData, musicStartTime: Int) {
        if (musicClipComponent != null && musicClipComponent!!.isShowing) {
            MLog.info(TAG, "onMusicClipResponse short 500")
            return
        }
        if (!StringUtils.isEmpty(musicInfo.musicPath)) {
            musicClipComponent = MusicClipCompoent.newInstance(
                    musicInfo, effectApplier.duration / 1000,
                    this, false,
                    musicViewmodel.currentTabId
            )
            musicClipComponent!!.setEditMusicCallback(this@MusicEditFragment)
            if (!musicClipComponent!!.isShowing) {
                musicClipComponent!!.setStartPosition(musicStartTime)
                musicClipComponent!!.show(fragmentManager!!, "MusicClipCompoent")
                clipShowTimeMillis = System.currentTimeMillis()
            }
        }
    }

    /**
     * Hides the dialog and drops the reference, so isShowing checks elsewhere read false
     * afterward.
     */
    fun releaseMusicClipComponent() {
        musicClipComponent?.hide()
        musicClipComponent = null
    }

    private fun setupMusicList() {
        var mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.edit_music_load_more_item, null)
        mFooterView.visibility = View.GONE
        // The footer appears only while a further page is loading and hides when the no-more flag
        // changes.
        musicRecycleView.setFootView(mFooterView, object : FooterCallback {
            override fun onLoadingMore(yourFooterView: View) {
                yourFooterView.visibility = View.VISIBLE
            }

            override fun onNoMoreChanged(yourFooterView: View, hasMore: Boolean) {
                yourFooterView.visibility = View.GONE
            }
        })
        musicRecycleView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            // Either marks the list as having no more items, or requests the next page of the
            // current tab; the observer below ends the loading state.
            override fun onLoadMore() {
                if (musicViewmodel.hasMorePages()) {
                    musicRecycleView.setNoMore(true)
                    return
                }
                musicViewmodel.requestEditMusicData(true, musicViewmodel.currentTabId)
            }
        })
        musicRecycleView.adapter = MusicAdapter(this, musicViewmodel)
        (musicRecycleView.adapter as MusicAdapter).setData(musicViewmodel.getCurrentMusicListValue())
        musicViewmodel.currentMusicList.observe(this, object : Observer<ArrayList<MusicInfo>> {
            override fun onChanged(data: ArrayList<MusicInfo>?) {
                MLog.info(TAG, "mCurrentMusicList observe %s", data)
                (musicRecycleView.adapter as MusicAdapter).setData(data)
                musicRecycleView.loadMoreComplete()

                // An empty or null list shows the no-network placeholder; any data hides the
                // loading overlay.
                if ((data?.size ?: 0) == 0) {
                    showNoNetworkLayout()
                } else {
                    dismissLoadingDialog()
                }
            }
        })
        (musicRecycleView.adapter as MusicAdapter).setMusicAdapterListener(this)
        musicRecycleView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun setupTabList() {
        tabRecycleView.adapter = MusicTabAdapter()
        (tabRecycleView.adapter as MusicTabAdapter).setTabData(musicViewmodel.getTabList())
        // Observes only the result of the tab current at setup time; if the map has no entry for
        // it, the tab list is never refreshed from here.
        val tabData = musicViewmodel.editDataResultMap[musicViewmodel.currentTabId]
        tabData?.observe(this, object : Observer<EditMusicDataResult> {
            override fun onChanged(result: EditMusicDataResult?) {
                (tabRecycleView.adapter as MusicTabAdapter).setTabData(result?.data?.tabList)
            }
        })
        (tabRecycleView.adapter as MusicTabAdapter).setMusicTabListener(this)
        tabRecycleView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onBackPressed(): Boolean {
        // Back behaves like Done, so leaving by back commits or discards the music in the same
        // way.
        mMusicDone.performClick()
        return false
    }

    override fun onTabSelected(position: Int) {
        (musicRecycleView.adapter as MusicAdapter).setData(ArrayList())
        val musicListMap = musicViewmodel.musicDataMap
        // Show a placeholder while a tab that has not been loaded yet, or loaded empty, is fetched
        if (!musicListMap.containsKey(position) || musicListMap[position]?.value?.size == 0) {
            if (NetworkUtil.isNetworkAvailable()) {
                showLoadingLayout()
            } else {
                showNoNetworkLayout()
            }
        }
        // The ViewModel switches the list; the currentMusicList observer then fills the adapter
        // and hides or keeps the placeholder.
        musicViewmodel.changeTab(position)
    }

    /**
     * Overlay with spinner and loading text; showNoNetworkLayout reuses the same overlay without
     * the spinner.
     */
    private fun showLoadingLayout() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.VISIBLE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.loading)
    }

    private fun dismissLoadingDialog() {
        musicLoadingLayout.visibility = View.GONE
    }

    private fun showNoNetworkLayout() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.GONE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.str_network_less_music)
    }

    /**
     * Clip-dialog callback. It closes the dialog, stores the clip start on the ViewModel's current
     * track, and enters EDIT with musicPrepared reset until the bus reports prepare. It then
     * previews from that start time through MusicCoreService at the music bar's level. The video
     * restarts at 0 with its own level, and 0 is passed as the second volume.
     */
    override fun onMusicSelected(music: MusicStoreInfoData, musicStartTime: Int, actionType: Int, tabId: Int) {
        MLog.info(TAG, "onMusicActionDone = " + music.name + " musicStartTime = " + musicStartTime + " tabId = " + tabId)
        releaseMusicClipComponent()
        musicViewmodel.currentMusic()?.musicStartTime = musicStartTime
        musicInfo = musicViewmodel.currentMusic()
        currentState = STATES.EDIT_STATE
        musicPrepared = false
        ServiceLocator.getService(MusicCoreService::class.java)
                .playMusic(music.musicPath, true)
        ServiceLocator.getService(MusicCoreService::class.java)
                .seekTo(musicStartTime)
        ServiceLocator.getService(MusicCoreService::class.java).setVolume(mMusicSeekBar.progress / volumeScale, mMusicSeekBar.progress / volumeScale)
        mEffectHolder.seekTo(0)
        mEffectHolder.setVolume(mVideoSeekBar.progress / volumeScale, 0.0f)
    }

    override fun onMusicItemChanged(music: MusicStoreInfoData, actionType: Int) {
        // Keeps the current track's clip start, or 0 when there is none, and previews the new
        // track in the same way as a clip result.
        val musicStartTime = musicViewmodel.currentMusic()?.musicStartTime ?: 0
        onMusicSelected(
                music, musicStartTime,
                actionType,
                musicViewmodel.currentTabId
        )
    }

    override fun onPrepared() {
    }

    override fun showPauseIcon() {
    }

    override fun showPlayIcon() {
    }

    fun onPlaybackCompleted() {
    }

    override fun onPlayerIdle() {
        // Rewinds the video when its player goes idle; onProgress then sees time 0 and resyncs the
        // music.
        mEffectHolder.seekTo(0)
    }

    /**
     * Called when another list item becomes current. The no-music entry sets PLAYING_STATE and any
     * other track sets PREVIEW. The state is set before updateSeekBarState, which then disables
     * the music bar for no music.
     */
    override fun onMusicChanged(musicInfo: MusicInfo) {
        if (musicInfo == musicViewmodel.noMusicInfo) {
            currentState = STATES.PLAYING_STATE
        } else {
            currentState = STATES.PREVIEW_STATE
        }
        updateSeekBarState()
        MLog.info(TAG, "musicProgress " + mMusicSeekBar.progress + " videoProgress " + mVideoSeekBar.progress)

        this.musicInfo = musicInfo
        // Preview music plays through MusicCoreService, so the video player's own background music
        // is silenced to avoid two copies.
        mEffectHolder.setBackgroundMusicVolume(0f)
        musicPrepared = false
        if (currentState != STATES.PLAYING_STATE) {
            // A null path is turned into "", a file that does not exist, so the track streams from
            // its URL.
            if (File(musicInfo.musicPath ?: "").exists()) {
                ServiceLocator.getService(MusicCoreService::class.java)
                        .playMusic(this.musicInfo?.musicPath, true)
            } else {
                ServiceLocator.getService(MusicCoreService::class.java)
                        .playMusic(this.musicInfo?.musicUrl, true)
            }
            ServiceLocator.getService(MusicCoreService::class.java).setVolume(mMusicSeekBar.progress / volumeScale, mMusicSeekBar.progress / volumeScale)
        } else {
            // No music: the preview service is muted and handed an empty path.
            ServiceLocator.getService(MusicCoreService::class.java)
                    .setVolume(0f, 0f)
            ServiceLocator.getService(MusicCoreService::class.java)
                    .playMusic("", false)
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    fun onMusicPrepareState(busEventArgs: MusicPrepareEvent) {
        // Acts only while resumed and only for prepare state 3. Preparation enables the onProgress
        // resync and restarts the video from 0, so video and music begin together.
        if (isResumed && 3 == busEventArgs.prepareState) {
            MLog.info(TAG, "onMusicPrepareState music cache finish")
            musicPrepared = true
            mEffectHolder.seekTo(0)
            mEffectHolder.setVolume(mVideoSeekBar.progress / volumeScale, 0.0f)
            if (musicClipComponent != null && musicClipComponent!!.isShowing) {
                return
            }
        }
    }

    /**
     * Result from the music store. Request and result codes are not checked; any intent with a
     * "music_info" parcel is applied. The old current track is deselected, the new one is selected
     * with its start time, and the tab list and music list go back to the first position.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return

        val extraMusicData: MusicStoreInfoData? = data.getParcelableExtra<MusicStoreInfoData>("music_info")
        if (extraMusicData != null) {

            val musicStartTime = data.getIntExtra("music_start_time", 0)
            musicViewmodel.currentMusic()?.selected = false
            val music = BeatConfigApi.getInstance().toMusicInfo(extraMusicData)
            music.musicStartTime = musicStartTime
            musicViewmodel.selectMusic(music)
            resetTabAndScroll()

            // A separate MusicInfo is stored here, unrelated to the one given to the ViewModel;
            // Done reloads musicInfo from the ViewModel before it compares.
            musicInfo = BeatConfigApi.getInstance().toMusicInfo(extraMusicData)
            currentState = STATES.STORE_STATE
            // In STORE the music is mixed by the video player, so the preview service is muted and
            // stopped. Both video player channels get the bar levels, e.g. 100 and 60 give 1.0 and
            // 0.6.
            ServiceLocator.getService(MusicCoreService::class.java)
                    .playMusic("", false)
            ServiceLocator.getService(MusicCoreService::class.java).setVolume(0f, 0f)
            mEffectHolder.setVolume(mVideoSeekBar.progress / volumeScale, mMusicSeekBar.progress / volumeScale)
            // Writes the store result to the draft and player at once, which is why Done in STORE
            // only closes the panel.
            applyMusicSelection(extraMusicData, musicStartTime)
        }
    }

    private fun resetTabAndScroll() {
        // With no tabs loaded there is nothing to select, so the reset is skipped.
        if (tabRecycleView.adapter!!.itemCount > 0) {
            (tabRecycleView.adapter as MusicTabAdapter).setSelectedPosition(0)
            musicRecycleView.scrollToPosition(0)
        }
    }

    /**
     * The video bar is enabled only when the recording has mic audio. The music bar is disabled
     * only in PLAYING_STATE (no music), and there its progress keeps its old value. In any other
     * state both bars show the draft rates, e.g. mVideoRate 0.25 gives progress 25.
     */
    fun updateSeekBarState() {
        mVideoSeekBar.isEnabled = mEffectHolder.haveMicAudio()
        mVideoSeekBar.thumb = if (mVideoSeekBar.isEnabled)
            resources.getDrawable(R.drawable.icon_beauty_seekbar)
        else
            resources.getDrawable(R.drawable.icon_beauty_seekbar_unable)
        mMusicSeekBar.isEnabled = true
        mMusicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar)
        if (currentState == STATES.PLAYING_STATE) {
            mMusicSeekBar.isEnabled = false
            mMusicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbaar_unable)
        } else {
            mVideoSeekBar.progress = (mEditPrivate.mVideoRate * volumeScale).toInt()
            mMusicSeekBar.progress = (mEditPrivate.mMusicRate * volumeScale).toInt()
        }
    }

    private fun setupSeekBars() {
        mMusicSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // User moves only. In SELECTED or STORE the committed music lives in the video player,
            // so its background volume changes and the preview service stays muted. In PREVIEW or
            // EDIT the preview service gets the level instead. In DEFAULT or PLAYING only the
            // draft rate is stored.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val rate = progress / volumeScale
                    MLog.info(TAG, " setMusicVolume = $rate")
                    if (currentState == STATES.SELECTED_STATE || currentState == STATES.STORE_STATE) {
                        mEffectHolder.setBackgroundMusicVolume(rate)
                        ServiceLocator.getService(MusicCoreService::class.java).setVolume(0f, 0f)
                    } else if (currentState == STATES.PREVIEW_STATE || currentState == STATES.EDIT_STATE) {
                        ServiceLocator.getService(MusicCoreService::class.java).setVolume(rate, rate)
                        mEffectHolder.setBackgroundMusicVolume(0f)
                    }
                    mEditPrivate.mMusicRate = rate
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                musicSeekTouched = true
                CameraStatistic.reportEvent("0006")
                MLog.info(TAG, "onStopTrackingTouch")
            }
        })
        mVideoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val rate = progress / volumeScale
                    MLog.info(TAG, " setVideoVolume = $rate")
                    // mVolumeListener is lateinit; onViewCreated assigns it before any user drag
                    // can happen.
                    if (mVolumeListener != null) {
                        mEffectHolder.setVideoVolume(rate)
                        mEditPrivate.mVideoRate = rate
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoSeekTouched = true
                CameraStatistic.reportEvent("0005")
                MLog.info(TAG, "onStopTrackingTouch")
            }
        })

        // Initial bar state. With draft music, the video bar depends on mic audio and the music
        // bar is enabled; with none, only the video bar is enabled. Both bars take the draft's
        // current rates.
        val videoFilter = CameraModel.instance().videoFilter()
        if (videoFilter != null) {
            if (!TextHelper.isEmpty(videoFilter.musicPath)) {
                mVideoSeekBar.isEnabled = mEffectHolder.haveMicAudio()
                mVideoSeekBar.thumb = if (mVideoSeekBar.isEnabled)
                    resources.getDrawable(R.drawable.icon_beauty_seekbar)
                else
                    resources.getDrawable(R.drawable.icon_beauty_seekbar_unable)

                mMusicSeekBar.isEnabled = true
                mMusicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar)
                mVideoSeekBar.progress = (mEditPrivate.mVideoRate * volumeScale).toInt()
                mMusicSeekBar.progress = (mEditPrivate.mMusicRate * volumeScale).toInt()
            } else {
                mVideoSeekBar.isEnabled = true
                mVideoSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar)
                mMusicSeekBar.isEnabled = false
                mMusicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar_unable)
                mVideoSeekBar.progress = (mEditPrivate.mVideoRate * volumeScale).toInt()
                mMusicSeekBar.progress = (mEditPrivate.mMusicRate * volumeScale).toInt()
            }
            // Runs after the bars are set, so the defaults change the draft rates but reach the
            // bars only at the next updateSeekBarState.
            applyDefaultVolumeRates()
        }
    }

    /**
     * Chooses default rates (music, video). With no music or back music: magic audio gives 1/0,
     * otherwise 0.5/0.5. With music: magic audio gives 0.5/0.25, otherwise 1/0. A game expression
     * with a music path forces 1/0. Source 1 then overrides everything with 0.5/0.5. Example:
     * music plus magic audio from source 1 ends at 0.5/0.5.
     */
    private fun applyDefaultVolumeRates() {
        var audioList = MagicAudio.convertJsonToMagicAudioList(mEditPrivate.mMagicAudioPathList)
        if (TextUtils.isEmpty(mEditPrivate.musicPath) && TextUtils.isEmpty(mEditPrivate.mBackMusicPath)) {
            if (!audioList.isEmpty()) {
                mEditPrivate.mMusicRate = 1f
                mEditPrivate.mVideoRate = 0f
            } else {
                mEditPrivate.mMusicRate = 0.5f
                mEditPrivate.mVideoRate = 0.5f
            }
        } else if (!audioList.isEmpty()) {
            mEditPrivate.mMusicRate = 0.5f
            mEditPrivate.mVideoRate = 0.25f
        } else {
            mEditPrivate.mMusicRate = 1f
            mEditPrivate.mVideoRate = 0f
        }

        if (mEditPrivate.mHasGameExpression) {
            if (!TextUtils.isEmpty(mEditPrivate.musicPath)) {
                mEditPrivate.mMusicRate = 1f
                mEditPrivate.mVideoRate = 0f
            }
        }
        if (mEditPrivate.source == 1) {
            mEditPrivate.mMusicRate = 0.5f
            mEditPrivate.mVideoRate = 0.5f
        }
    }

    fun setVolumeListener(volumeListener: VolumeListener?) {
        // A null argument throws at the !!; callers must pass an instance.
        this.mVolumeListener = volumeListener!!
    }

    /**
     * The order matters: the draft must hold the new path and start time before the player reads
     * them, and the bars then show the draft rates.
     */
    private fun applyMusicSelection(musicInfo: MusicStoreInfoData, musicStartTime: Int) {
        saveMusicToDraft(musicInfo, musicStartTime)
        applyMusicToPlayer()
        refreshSeekBars()
    }

    /**
     * Copies the track's identity, path, beat config and clip start into the draft, and flags the
     * music as changed. A null track leaves the draft untouched. The statistic music id is set
     * only for ids greater than 0.
     */
    private fun saveMusicToDraft(musicInfo: MusicStoreInfoData?, musicStartTime: Int) {
        if (musicInfo == null) {
            return
        }
        musicSelected = true
        mEditPrivate = effectHelper!!.editPrivate
        mEditPrivate.musicId = musicInfo.id
        mEditPrivate.mLocalMusic = musicInfo.isLocalMusic
        mEditPrivate.musicName = musicInfo.name
        mEditPrivate.artistName = musicInfo.singer
        mEditPrivate.musicPath = musicInfo.musicPath
        mEditPrivate.beatConfigPath = musicInfo.beatConfigPath
        mEditPrivate.mMusicStartTime = musicStartTime

        effectHelper!!.setMusicChanged(true)
        if (musicInfo.id > 0) {
            CameraStatistic.statInfo.musicId = musicInfo.id.toString()
        }
    }

    fun applyMusicToPlayer() {
        // When the draft path is not a local file (e.g. the no-music entry), the filter is given
        // music volume 0 and playback is not restarted. A local file starts effect playback with
        // both rates.
        val isLocalFile = FileUtil.isFileExist(mEditPrivate.musicPath)
        if (!isLocalFile) {
            val videoInfo = CameraModel.instance().videoFilter()
            videoInfo.setBackgroundMusic(mEditPrivate.musicPath,
                    mEditPrivate.mVideoRate,
                    0.0f,
                    mEditPrivate.mMusicStartTime
            )
        } else {
            startEffectPlayback()
        }
    }

    /**
     * Sets background music on the shared video filter with the draft rates. It then loads the
     * beat config asynchronously and starts the player at once, without waiting for it.
     */
    private fun startEffectPlayback() {
        val videoInfo = CameraModel.instance().videoFilter()
        videoInfo.setBackgroundMusic(mEditPrivate.musicPath,
                mEditPrivate.mVideoRate,
                mEditPrivate.mMusicRate,
                mEditPrivate.mMusicStartTime
        )
        // Clears the old listener first, so the previous track's beat data is not used while the
        // new config loads.
        effectApplier!!.setMediaInfoListener(null)
        compositeDisposable.add(BeatConfigApi.getInstance().getMusicBeatConfig(mEditPrivate.musicId, mEditPrivate.beatConfigPath)
                .subscribe(Consumer<MusicBeatConfig> { musicBeatConfig ->
                    // Feed the beat and pcm rhythm data of the current audio position to the effects
                    effectApplier!!.setMediaInfoListener(object : com.zalsaza.api.videorecord.IMediaInfoRequireListener {
                        override fun onRequireMediaInfo(mediaSampleExtraInfo: MediaSampleExtraInfo) {
                            // Without an explicit audio time, the current video position is used
                            // in its place.
                            onRequireMediaInfo(mediaSampleExtraInfo, effectApplier!!.currentVideoPosition.toLong())
                        }

                        override fun onRequireMediaInfo(mediaSampleExtraInfo: MediaSampleExtraInfo, audioTime: Long) {
                            // Times of 0 or less are skipped. Lookups use the position in the full
                            // song: clip start plus playback time, e.g. 12000 + 3500 looks up
                            // 15500.
                            if (musicBeatConfig != null && audioTime > 0L) {
                                val beatInfo = musicBeatConfig.findRhythmInfoBeat(mEditPrivate.mMusicStartTime + audioTime)
                                if (beatInfo != null) {
                                    MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, beatInfo.quality)
                                    mediaSampleExtraInfo.setRhythmQuality(beatInfo.quality)
                                }
                                val pcmInfo = musicBeatConfig.findRhythmInfoPcm(mEditPrivate.mMusicStartTime + audioTime)
                                if (pcmInfo != null) {
                                    MLog.debug(TAG,
                                            "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime,
                                            pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio)
                                    mediaSampleExtraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio)
                                    mediaSampleExtraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio)
                                }
                            }
                        }
                    })
                }, Consumer<Throwable> { throwable -> MLog.warn(TAG, throwable.toString()) }))
        effectApplier!!.setVideoFilter(videoInfo)
        effectApplier!!.start()
    }

    private fun refreshSeekBars() {
        updateSeekBarState()
    }

    /**
     * Reports a panel show each time the fragment is shown.
     */
    override fun showFragment() {
        super.showFragment()
        MusicReportHelper.reportMusicPanelShow(MusicReportHelper.getFromSource("edit_music_from_edit"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a pending beat config request. Clearing keeps the CompositeDisposable usable for
        // requests added after the view is recreated.
        compositeDisposable.clear()
        (musicRecycleView.adapter as MusicAdapter).onDestroy()
        if (eventBinder8 != null) {
            eventBinder8!!.unBindEvent()
        }
    }

    companion object {
        /**
         * Log tag used by every MLog call in the fragment.
         */
        private var TAG = "MusicEditFragment"
    }
}
