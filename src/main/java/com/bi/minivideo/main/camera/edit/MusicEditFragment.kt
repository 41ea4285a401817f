/*
 * Lets the user pick, trim and mix background music for a video being edited, using a horizontal
 * tab list and a music list backed by a MusicEditViewModel shared across the activity. A chosen
 * track is first previewed through the IMusicStoreCore player while the effect holder's own
 * background music is muted. Pressing done (or back) commits the track through selectMusic and
 * refreshViews, which write it to the draft's EditPrivate, set it on the CameraModel filter and
 * restart the effect with beat data. currentMode records which stage is active, and so decides
 * where seek bar volume changes go and whether onProgress and onResume drive the preview player.
 * Volumes are stored as 0..1 rates in EditPrivate and shown as 0..100 seek bar progress.
 */
package com.bi.minivideo.main.camera.edit

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.util.NetworkUtils2
import com.bi.basesdk.util.StringUtils2
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.MusicEditFragment.MusicEditMode.MusicEditModeValues
import com.bi.minivideo.main.camera.edit.draft.IEditDraftController
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment
import com.bi.minivideo.main.camera.edit.effect.EffectHolder
import com.bi.minivideo.main.camera.edit.music.MusicAdapter
import com.bi.minivideo.main.camera.edit.music.MusicTabAdapter
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.bi.minivideo.main.camera.model.CameraModel
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository
import com.bi.minivideo.main.camera.record.model.MagicAudio
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter
import com.bi.minivideo.main.music.MusicReport
import com.bi.minivideo.navigation.VideoNavigator
import com.bi.minivideo.opt.EditPrivate
import com.bi.minivideo.widget.xrecyclerview.XRecyclerView
import com.bi.musicstore.music.IMusicStoreCore
import com.bi.musicstore.music.IMusicStoreService
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo
import com.bi.musicstore.music.MusicStoreCodeMessage
import com.bi.musicstore.music.MusicStoreInfoData
import com.bi.musicstore.music.OnMusicActionListener
import com.bi.musicstore.music.OnMusicClipListener
import com.dralavo.arch.ComponentRegistry
import com.zalsaza.api.videorecord.IMediaInfoRequireListener
import com.zalsaza.ymrmodel.MediaSampleExtraInfo
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.io.File
import tv.athena.annotation.MessageBinding

class MusicEditFragment : EffectApplierFragment(), MediaCallback, MusicAdapter.OnItemSelectListener, MusicTabAdapter.OnItemClickListener, OnMusicActionListener, OnMusicClipListener {
    /**
     * Scale between seek bar progress and volume rate: progress 40 gives 40 / 100f = 0.4, and a
     * rate of 0.25 shows as progress 25.
     */
    private val maxProgress = 100f

    /**
     * One of the MusicEditModeValues integers. SELECT and ACTION_DONE mean the track is only being
     * previewed in the store player. SELECTED and PICKED mean it has been applied to the effect.
     * SELECTED_TRACK means the no-music option is chosen.
     */
    private var currentMode: Int? = MusicEditModeValues.getDefaultMode()

    private lateinit var tabRecycleView: RecyclerView

    private lateinit var musicRecycleView: XRecyclerView

    /**
     * Becomes true only when onMusicPrepareState receives code 3, and is reset to false whenever a
     * new preview starts; onProgress re-syncs the preview only while it is true.
     */
    private var musicCacheReady: Boolean? = false
    private var musicSeekStopped = false
    private var videoSeekStopped = false

    private lateinit var musicViewmodel: MusicEditViewModel

    private var lastClipTime: Long = 0

    private lateinit var mIEditDraftController: IEditDraftController
    private lateinit var mEffectHolder: EffectHolder
    private var hasEditDraft = false

    private lateinit var mEditPrivate: EditPrivate

    private lateinit var mVideoSeekBar: SeekBar
    private lateinit var mMusicSeekBar: SeekBar

    private lateinit var mMusicAdd: ImageView
    private lateinit var mMusicDone: ImageView
    private lateinit var mMusicClose: ImageView

    private lateinit var musicLoadingLayout: View
    private lateinit var musicLoadingView: View
    private lateinit var musicLoadingText: TextView

    /**
     * The track this fragment last acted on; it can differ from musicViewmodel.currentMusic until
     * the done button reloads it.
     */
    private var musicInfo: MusicInfo? = null

    /**
     * Trimming dialog returned by IMusicStoreService; it is kept so a second dialog is not opened
     * while one is visible.
     */
    private var musicClipDialog: DialogFragment? = null
    /**
     * Holds the beat-config subscriptions from applyMusicToEffect, and is cleared in onDestroyView
     * so that a callback cannot arrive after the views are gone.
     */
    private var disposables2 = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity rather than the fragment, so the same view model instance, with
        // its current music and tab data, is shared with anything else in that activity that asks
        // for it.
        musicViewmodel = ViewModelProviders.of(activity!!).get(MusicEditViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_music_edit, container, false)

        // A clickable root consumes taps, so they do not fall through to the views behind this
        // panel.
        rootView.setOnClickListener(NoOpClickListener)

        // These references must be set before bindViews and setupSeekBarListeners, because those
        // read mEffectHolder and mEditPrivate.
        mIEditDraftController = editDraftController
        mEffectHolder = effectHolder
        mEditPrivate = mIEditDraftController.editPrivate
        mEffectHolder.addVideoListener(this)
        bindViews(rootView)
        initMusicList()
        initTabList()
        setupSeekBarListeners()
        // Runs last, so the adapters and the observer of the music list already exist when the
        // draft's track is selected in the view model.
        restoreMusicFromDraft()
        return rootView
    }

    /**
     * Keeps the previewed music in step with the looping video. Each time playback reports time 0
     * in SELECT or ACTION_DONE mode, with the track cached, the preview player is sought back to
     * the track's start offset. This is skipped while the trimming dialog is open, because the
     * dialog controls playback itself.
     */
    override fun onProgress(curTime: Long, duration: Long) {
        if (currentMode == MusicEditModeValues.getSelectMode() || currentMode == MusicEditModeValues.getActionDoneMode()) {
            if (musicCacheReady == true) {
                if (curTime == 0L) {
                    val componentDialog = musicClipDialog?.dialog
                    if (componentDialog != null && componentDialog.isShowing) {
                        MLog.info(TAG, "musicClipCompoent is showing ")
                        return
                    }
                    var startTime = 0
                    musicInfo?.musicStartTime?.let {
                        startTime = it
                    }
                    MLog.info(TAG, "onProgress curTime = $curTime, startTime = $startTime, duration = $duration")
                    ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.seekMusic(startTime)
                }
            }
        }
    }

    private fun bindViews(rootView: View) {
        musicRecycleView = rootView.findViewById(R.id.music_list)
        tabRecycleView = rootView.findViewById(R.id.music_tab_list)

        mMusicAdd = rootView.findViewById(R.id.music_add)
        mMusicAdd.setOnClickListener {
            // The effect duration divided by 1000 is passed to the music store, so 15000 becomes
            // 15.
            val duration = if (mEffectHolder != null) mEffectHolder.duration / 1000 else 15
            VideoNavigator.openMusicStore(getEditActivity(), 5, duration, "music_from_edit")
            MusicReport.reportMusicEntry()
        }

        mMusicDone = rootView.findViewById(R.id.music_done)
        // Commits the current choice. If a real track is not in PICKED mode, its store data is
        // looked up: if it is found, it is applied via selectMusic; if it is not cached, a
        // download starts (or a no-network toast is shown). In PICKED mode, onActivityResult has
        // already applied the track, so only the id is recorded. The no-music option is applied
        // with start time 0 and background volume 0. Statistics are then reported and effect mode
        // is left.
        mMusicDone.setOnClickListener {
            var layerId: String = ""
            musicInfo = musicViewmodel.currentMusic
            if (musicInfo != null) {
                if (musicInfo != musicViewmodel.noMusicInfo) {
                    // PICKED music was already saved to the draft and filter in onActivityResult,
                    // so only its id is needed here for reporting.
                    if (currentMode != MusicEditModeValues.getPickedMode()) {
                        layerId = musicInfo!!.id.toString()
                        if (currentMode == MusicEditModeValues.getActionDoneMode() || currentMode == MusicEditModeValues.getSelectMode()) {
                            // 如果当前播放音乐既不是静音选项也不是预置的配乐,说明当前播放的是从音乐库选择的，统计需要标记成用户新增
                            if (musicInfo != musicViewmodel.selectedMusic) {
                                RecordStatisticReporter.StatisticParams.musicId = layerId
                                RecordStatisticReporter.StatisticParams.musicSource = "4"
                            }
                        }

                        val storeInfoData = musicViewmodel.queryMusicInfo(musicInfo!!.id.toLong(), musicInfo!!.isLocalMusic)
                        if (storeInfoData == null) {
                            if (NetworkUtils2.isNetworkAvailable()) {
                                (musicRecycleView.adapter as MusicAdapter).startDownload(this@MusicEditFragment.musicInfo!!, 1)
                            } else {
                                ToastUtil.showToast(getString(R.string.str_network_less_music))
                            }
                        } else {
                            selectMusic(storeInfoData, this.musicInfo!!.musicStartTime)
                        }
                    } else {
                        layerId = musicInfo!!.id.toString()
                    }
                } else {
                    val musicInfoData = MusicDataRepository.getInstance().toStoreInfoData(musicInfo)
                    selectMusic(musicInfoData!!, 0)
                    // Selecting no music still installs the converted no-music entry on the
                    // filter, then silences its background track explicitly.
                    mEffectHolder.setBackgroundMusicVolume(0.0f)
                    RecordStatisticReporter.StatisticParams.musicId = "0"
                    RecordStatisticReporter.StatisticParams.musicSource = "0"
                }
            }

            // Tracks equal to the view model's selectedMusic are reported with empty source and
            // tab fields; all other cases carry the edit source code and the current tab id.
            if (musicInfo == musicViewmodel.selectedMusic) {
                MusicReport.reportMusicDetail("", layerId, "")
            } else {
                MusicReport.reportMusicDetail(MusicReport.sourceToCode("edit_music_from_edit"), layerId, musicViewmodel.currentTabId.toString())
            }

            getEditActivity().exitEffectMode()
            if (musicInfo != null) {
                if (musicInfo != musicViewmodel.noMusicInfo && musicInfo != musicViewmodel.selectedMusic) {
                    MusicReport.reportMusicRecord(musicInfo!!.id.toString())
                }
            }
        }
        mMusicClose = rootView.findViewById(R.id.music_close)
        // Discards any choice: it applies the no-music entry with start 0, resets the music
        // statistics to "0" and leaves effect mode without the checks the done button makes.
        mMusicClose.setOnClickListener {
            musicInfo = musicViewmodel.noMusicInfo
            val musicInfoData = MusicDataRepository.getInstance().toStoreInfoData(musicInfo)

            selectMusic(musicInfoData!!, 0)
            RecordStatisticReporter.StatisticParams.musicId = "0"
            RecordStatisticReporter.StatisticParams.musicSource = "0"
            MusicReport.reportMusicDetail(MusicReport.sourceToCode("edit_music_from_edit"), "", "")
            getEditActivity().exitEffectMode()
        }
        mVideoSeekBar = rootView.findViewById(R.id.record_seekbar)
        mMusicSeekBar = rootView.findViewById(R.id.music_seekbar)

        musicLoadingLayout = rootView.findViewById(R.id.loading)
        musicLoadingView = rootView.findViewById(R.id.loading_progress)
        musicLoadingText = rootView.findViewById(R.id.content)
    }

    /**
     * Applies a track for real: it saves it to the draft, sets it on the filter, restarts the
     * effect, then stops the store preview via playMusic(false), so that from now on only the
     * effect plays it.
     */
    fun selectMusic(musicInfo: MusicStoreInfoData, startIndex: Int) {
        refreshViews(musicInfo, startIndex)
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.playMusic(false)
        currentMode = MusicEditModeValues.getSelectedMode()
    }

    /**
     * The video is paused only when this fragment is visible; the preview player state is handed
     * back to IMusicStoreCore in every case.
     */
    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            mEffectHolder.pause()
        }

        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.restorePlayMusic(false)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            mEffectHolder.resume()
        }

        // After returning, for example from the music store, a track that was still only being
        // previewed is restarted from its local file if one exists, otherwise from its URL, at the
        // music bar's volume.
        if (currentMode == MusicEditModeValues.getSelectMode() || currentMode == MusicEditModeValues.getActionDoneMode()) {
            val t = musicViewmodel.currentMusic
            var startTime = if (t?.musicStartTime != null) t.musicStartTime else 0
            musicInfo = t
            MLog.info(TAG, "onResume")

            val path = if (FileUtil.isFileExist(t?.musicPath)) t?.musicPath else t?.musicUrl
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.playMusic(path, true)
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.setVolume(mMusicSeekBar.progress / maxProgress, mMusicSeekBar.progress / maxProgress)
        }
    }

    /**
     * The video listener is attached only while the fragment is shown, so onProgress does not seek
     * the preview player while the panel is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        MLog.info(TAG, "onHiddenChanged : $hidden")
        if (hidden) {
            mEffectHolder.removeVideoListener(this)
        } else {
            mEffectHolder.addVideoListener(this)
        }
    }

    /**
     * Clears the store core's cached state, turns off auto-play after downloads and releases its
     * player, so that no preview keeps running after this screen ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        MLog.info(TAG, "onDestroy :")
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.resetCachedMusicState()
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.setEnableAutoPlayAfterDownloaded(false)
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.releasePlayState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Installs a listener that ignores volume changes; the video seek bar only applies changes
        // once mVolumeListener has been assigned.
        setVolumeChangeListener(NoOpVolumeChangeListener())
    }

    /**
     * If the camera filter already carries music, the draft's musicId is looked up (local flag 1
     * maps to 1, any other value to 0). A match is selected in the view model with the draft's
     * start time; if there is no match, only the no-music option is unmarked. Either way the
     * fragment starts in SELECTED mode.
     */
    private fun restoreMusicFromDraft() {
        val mediaFilter = CameraModel.getInstance().filter
        if (mediaFilter != null) {
            if (!StringUtils2.isEmpty(mediaFilter.musicPath)) {
                val musicInfo = musicViewmodel.queryMusicInfo(mEditPrivate.musicId, if (mEditPrivate.mLocalMusic == 1) 1 else 0)
                musicInfo?.let {
                    val musicInfo = MusicDataRepository.getInstance().toMusicInfo(it)
                    musicInfo.musicStartTime = mEditPrivate.mMusicStartTime
                    musicViewmodel.selectMusic(musicInfo)
                } ?: run {
                    musicViewmodel.noMusicInfo.selected = false
                }

                currentMode = MusicEditModeValues.getSelectedMode()
            }
        }
    }

    /**
     * Returns early if a trimming dialog is already visible or the track has no local path.
     * Otherwise it asks the music store service for a clip dialog sized to the video length in
     * seconds, shows it and records when it was shown.
     */
    fun showMusicClipDialog(musicInfo: MusicStoreInfoData, requestListSize: Int) {
        if (musicClipDialog?.dialog != null && musicClipDialog?.dialog!!.isShowing) {
            MLog.info(TAG, "onMusicClipResponse short 500")
            return
        }

        if (StringUtils.isEmpty(musicInfo.musicPath)) {
            return
        }
        musicClipDialog = ComponentRegistry.getComponent(IMusicStoreService::class.java)?.getMusicClipCompoent(musicInfo, effectHolder.duration / 1000, this, false, musicViewmodel.currentTabId, this, requestListSize, null)
        if (musicClipDialog?.dialog != null && musicClipDialog?.dialog!!.isShowing) {
            return
        }
        musicClipDialog!!.show(fragmentManager!!, "MusicClipCompoent")
        lastClipTime = System.currentTimeMillis()
    }


    /**
     * Dropping the reference as well as dismissing the dialog lets showMusicClipDialog build a
     * fresh dialog next time.
     */
    fun hideLoadingDialog() {
        musicClipDialog?.dismissAllowingStateLoss()
        musicClipDialog = null
    }

    /**
     * The footer starts hidden, and FooterViewCallback toggles it while more items load.
     */
    private fun initMusicList() {
        val footView = LayoutInflater.from(context).inflate(R.layout.edit_music_load_more_item, null)
        footView.visibility = View.GONE
        musicRecycleView.setFootView(footView, FooterViewCallback())

        musicRecycleView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            // When the current tab has no more pages, setNoMore hides the footer instead of
            // requesting another page.
            override fun onLoadMore() {
                if (musicViewmodel.isCurrentTabEnd()) {
                    musicRecycleView.setNoMore(true)
                    return
                }

                musicViewmodel.requestMusicList(true, musicViewmodel.currentTabId)
            }
        })

        musicRecycleView.adapter = MusicAdapter(this, musicViewmodel)
        (musicRecycleView.adapter as MusicAdapter).setMusicList(musicViewmodel.getCurrentMusicValue())

        // Every list update ends the load-more state. An empty or null list shows the "no music"
        // message, and a non-empty list hides the loading panel.
        musicViewmodel.currentMusicList.observe(this, Observer {
            MLog.info(TAG, "mCurrentMusicList observe %s", it)

            val adapter = (musicRecycleView.adapter as MusicAdapter)
            adapter.setMusicList(it)

            musicRecycleView.loadMoreComplete()

            var size = 0
            it?.size?.let {
                size = it
            }
            if (size == 0) {
                showNoMusicLayout()
            } else {
                hideLoading()
            }
        })

        (musicRecycleView.adapter as MusicAdapter).setItemSelectListener(this)
        musicRecycleView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
    }

    private fun initTabList() {
        tabRecycleView.adapter = MusicTabAdapter()
        (tabRecycleView.adapter as MusicTabAdapter).setTabData(musicViewmodel.getTabList())
        musicViewmodel.tabsLiveData.observe(this, Observer {
            (tabRecycleView.adapter as MusicTabAdapter).setTabData(it)
        })
        (tabRecycleView.adapter as MusicTabAdapter).setOnItemClickListener(this)
        tabRecycleView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
    }

    /**
     * Back acts exactly like the done button, so leaving with back still commits the current
     * choice.
     */
    override fun interceptBackPress(): Boolean {
        mMusicDone.performClick()
        return false
    }

    /**
     * Before switching, it shows the loading spinner (online) or the no-music message (offline)
     * when the tab was never loaded or holds an empty list. A tab whose entry exists but has a
     * null LiveData or a null list gets no indicator. selectTab always runs afterwards.
     */
    override fun onTabChanged(tabId: Int) {
        run {
            if (musicViewmodel.musicDataMap.containsKey(tabId)) {
                val liveData = musicViewmodel.musicDataMap.get(tabId) ?: return@run
                val musicInfoList = liveData.value
                if (musicInfoList?.size == 0) {
                    if (NetworkUtils2.isNetworkAvailable()) {
                        showLoading2()
                    } else {
                        showNoMusicLayout()
                    }
                }
            } else {
                if (NetworkUtils2.isNetworkAvailable()) {
                    showLoading2()
                } else {
                    showNoMusicLayout()
                }
            }
        }

        musicViewmodel.selectTab(tabId)
    }

    /**
     * Loading state: the panel, spinner and "loading" text are all visible.
     */
    private fun showLoading2() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.VISIBLE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.loading)
    }

    private fun hideLoading() {
        musicLoadingLayout.visibility = View.GONE
    }

    /**
     * Empty state: the panel and text are visible with the "no music" string, and the spinner is
     * hidden.
     */
    private fun showNoMusicLayout() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.GONE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.no_music)
    }


    /**
     * Called when trimming is confirmed. It stores the new start offset on the view model's
     * current track and enters ACTION_DONE. It then restarts the preview from the local path at
     * that offset with the music bar's volume, and rewinds the video with its background music
     * muted, so that only the preview player is heard. musicCacheReady stays false until the next
     * prepare message.
     */
    override fun onMusicActionDone(music: MusicStoreInfoData, musicStartTime: Int, musicDuartion: Int, tabId: Int) {
        MLog.info(TAG, "onMusicActionDone = ${music.name} musicStartTime = ${musicStartTime} tabId = $tabId")

        hideLoadingDialog()

        musicViewmodel.currentMusic?.musicStartTime = musicStartTime

        musicInfo = musicViewmodel.currentMusic
        currentMode = MusicEditModeValues.getActionDoneMode()
        musicCacheReady = false

        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.playMusic(music.musicPath, true)
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.seekMusic(musicStartTime)
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.setVolume(mMusicSeekBar.progress / maxProgress, mMusicSeekBar.progress / maxProgress)

        mEffectHolder.seekTo(0)
        mEffectHolder.setVolume(mVideoSeekBar.progress / maxProgress, 0.0f)
    }

    /**
     * Closing the dialog behaves like confirming it with the current track's existing start time
     * (0 if there is no current music) and the current tab.
     */
    override fun onMusicActionClose(music: MusicStoreInfoData, musicDuration: Int) {
        var musicStartTime = 0
        val t = musicViewmodel.currentMusic
        if (t?.musicStartTime != null) {
            musicStartTime = t.musicStartTime
        }

        onMusicActionDone(music, musicStartTime, musicDuration, musicViewmodel.currentTabId)
    }

    override fun onMusicStart() {
        mEffectHolder.seekTo(0)
    }

    /**
     * Starts previewing a tapped list item. The effect's background music is muted. A real track
     * plays in the store player from its local file if the file exists, otherwise from its URL.
     * The no-music option mutes the store player and gives it an empty path instead.
     */
    override fun onSelect(musicInfo: MusicInfo) {
        currentMode = if (musicInfo == musicViewmodel.noMusicInfo) MusicEditModeValues.getSelectedTrackMode() else MusicEditModeValues.getSelectMode()
        refreshSeekBars()

        MLog.info(TAG, "musicProgress " + mMusicSeekBar.progress + " videoProgress " + mVideoSeekBar.progress)

        this.musicInfo = musicInfo
        mEffectHolder.setBackgroundMusicVolume(0.0f)
        musicCacheReady = false

        if (currentMode != MusicEditModeValues.getSelectedTrackMode()) {
            val musicFile = File(musicInfo.musicPath ?: "")
            if (musicFile.exists()) {
                ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.playMusic(this.musicInfo?.musicPath, true)
            } else {
                ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.playMusic(this.musicInfo?.musicUrl, true)
            }
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.setVolume(mMusicSeekBar.progress / maxProgress, mMusicSeekBar.progress / maxProgress)
        } else {
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.setVolume(0.0f, 0.0f)
            ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.playMusic("", false)
        }
    }

    /**
     * Delivered through the SlyBridge binder; it is ignored unless the fragment is resumed. Code 3
     * marks the preview as cached, and the video is then rewound, with its background music at 0,
     * so that both start together.
     */
    @MessageBinding
    fun onMusicPrepareState(busEventArgs: MusicStoreCodeMessage) {
        if (isResumed) {
            if (3 == busEventArgs.code) {
                MLog.info(TAG, "onMusicPrepareState music cache finish")
                musicCacheReady = true
                mEffectHolder.seekTo(0)
                mEffectHolder.setVolume(mVideoSeekBar.progress / maxProgress, 0.0f)
            }
        }
    }

    /**
     * Handles a track returned from the music store. It swaps the selection in the view model,
     * jumps the lists to the first tab, and enters PICKED mode with the store player silenced.
     * refreshViews then saves the track to the draft and applies it to the filter at once. Results
     * without data or without "music_info" are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return
        val musicData = data.getParcelableExtra<MusicStoreInfoData>("music_info") ?: return
        val musicStartTime = data.getIntExtra("music_start_time", 0)

        val curMusic = musicViewmodel.currentMusic
        curMusic?.selected = false

        val newMusic = MusicDataRepository.getInstance().toMusicInfo(musicData)
        newMusic.musicStartTime = musicStartTime
        musicViewmodel.selectMusic(newMusic)
        scrollTabToFirst()

        musicInfo = MusicDataRepository.getInstance().toMusicInfo(musicData)
        currentMode = MusicEditModeValues.getPickedMode()
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.playMusic("", false)
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.setVolume(0.0f, 0.0f)
        mEffectHolder.setVolume(mVideoSeekBar.progress / maxProgress, mMusicSeekBar.progress / maxProgress)
        refreshViews(musicData, musicStartTime)
    }

    /**
     * Does nothing when there are no tabs; otherwise it selects tab 0 and scrolls the music list
     * to its start.
     */
    private fun scrollTabToFirst() {
        val tabCount = tabRecycleView.adapter?.getItemCount() ?: 0
        if (tabCount > 0) {
            (tabRecycleView.adapter as MusicTabAdapter).selectTab(0)
            musicRecycleView.scrollToPosition(0)
        }
    }

    /**
     * The video bar is usable only when the recording kept mic audio. Outside SELECTED_TRACK mode
     * both bars are reloaded from the draft rates, for example mMusicRate 0.5 gives progress 50.
     * With no music chosen, the music bar is disabled and its progress is left unchanged.
     */
    fun refreshSeekBars() {
        val keepAudio = mEffectHolder.haveMicAudio()
        mVideoSeekBar.isEnabled = keepAudio
        mVideoSeekBar.setThumb(resources.getDrawable(if (keepAudio) R.drawable.icon_beauty_seekbar else R.drawable.icon_beauty_seekbar_unable))
        mMusicSeekBar.isEnabled = true
        mMusicSeekBar.setThumb(resources.getDrawable(R.drawable.icon_beauty_seekbar))

        if (currentMode != MusicEditModeValues.getSelectedTrackMode()) {
            mVideoSeekBar.progress = (mEditPrivate.mVideoRate * maxProgress).toInt()
            mMusicSeekBar.progress = (mEditPrivate.mMusicRate * maxProgress).toInt()
        } else {
            mMusicSeekBar.isEnabled = false
            mMusicSeekBar.setThumb(resources.getDrawable(R.drawable.icon_beauty_seekbaar_unable))
        }
    }

    private fun setupSeekBarListeners() {
        mMusicSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags change anything. In SELECTED or PICKED mode the volume goes to the
            // effect's background music and the preview player is muted; in SELECT or ACTION_DONE
            // mode it goes to the preview player and the effect's music is muted. The rate is
            // stored in the draft in every mode.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromuser: Boolean) {
                if (fromuser) {
                    val musicVolume = progress / maxProgress
                    MLog.info(TAG, " setMusicVolume = $musicVolume")
                    if (currentMode == MusicEditModeValues.getSelectedMode() || currentMode == MusicEditModeValues.getPickedMode()) {
                        mEffectHolder.setBackgroundMusicVolume(musicVolume)
                        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.setVolume(0.0f, 0.0f)
                    } else if (currentMode == MusicEditModeValues.getSelectMode() || currentMode == MusicEditModeValues.getActionDoneMode()) {
                        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.setVolume(musicVolume, musicVolume)
                        mEffectHolder.setBackgroundMusicVolume(0.0f)
                    }
                    mEditPrivate.mMusicRate = musicVolume
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                musicSeekStopped = true
                RecordStatisticReporter.reportRecordEvent("0006")
                MLog.info(TAG, "onStopTrackingTouch")
            }
        })

        mVideoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromuser: Boolean) {
                if (fromuser) {
                    val videoVolume = progress / maxProgress
                    MLog.info(TAG, " setVideoVolume = $videoVolume")
                    if (null != mVolumeListener) {
                        mEffectHolder.setVideoVolume(videoVolume)
                        mEditPrivate.mVideoRate = videoVolume
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoSeekStopped = true
                RecordStatisticReporter.reportRecordEvent("0005")
                MLog.info(TAG, "onStopTrackingTouch")
            }
        })

        // Sets the initial enabled state and progress from the current draft rates. The music bar
        // is enabled only when the filter already has music, and the video bar depends on mic
        // audio only in that case.
        val mediaFilter = CameraModel.getInstance().filter
        if (null != mediaFilter) {
            if (!StringUtils2.isEmpty(mediaFilter.musicPath)) {
                val keepAudio = mEffectHolder.haveMicAudio()
                mVideoSeekBar.isEnabled = keepAudio
                mVideoSeekBar.setThumb(resources.getDrawable(if (keepAudio) R.drawable.icon_beauty_seekbar else R.drawable.icon_beauty_seekbar_unable))
                mMusicSeekBar.isEnabled = true
                mMusicSeekBar.setThumb(resources.getDrawable(R.drawable.icon_beauty_seekbar))

                mVideoSeekBar.progress = (mEditPrivate.mVideoRate * maxProgress).toInt()
                mMusicSeekBar.progress = (mEditPrivate.mMusicRate * maxProgress).toInt()
            } else {
                mVideoSeekBar.isEnabled = true
                mVideoSeekBar.setThumb(resources.getDrawable(R.drawable.icon_beauty_seekbar))
                mMusicSeekBar.isEnabled = false
                mMusicSeekBar.setThumb(resources.getDrawable(R.drawable.icon_beauty_seekbar_unable))

                mVideoSeekBar.progress = (mEditPrivate.mVideoRate * maxProgress).toInt()
                mMusicSeekBar.progress = (mEditPrivate.mMusicRate * maxProgress).toInt()
            }

            // set default rate
            updateDefaultRates()
        }
    }

    /**
     * Chooses music and video rates as a pair. With no music path and no back-music path, it picks
     * 1.0/0.0 if magic audios exist, otherwise 0.5/0.5. With music, it picks 0.5/0.25 if magic
     * audios exist, otherwise 1.0/0.0. A game expression with a music path then forces 1.0/0.0,
     * and source 1 finally forces 0.5/0.5 over everything. For example, music with no magic audio
     * and source 1 ends at 0.5/0.5.
     */
    private fun updateDefaultRates() {
        val audios = MagicAudio.convertJsonToMagicAudioList(mEditPrivate.mMagicAudioPathList)
        if (TextUtils.isEmpty(mEditPrivate.musicPath) && TextUtils.isEmpty(mEditPrivate.mBackMusicPath)) {
            if (!audios.isEmpty()) {
                mEditPrivate.mMusicRate = 1.0f
                mEditPrivate.mVideoRate = 0.0f
            } else {
                mEditPrivate.mMusicRate = 0.5f
                mEditPrivate.mVideoRate = 0.5f
            }
        } else {
            if (!audios.isEmpty()) {
                mEditPrivate.mMusicRate = 0.5f
                mEditPrivate.mVideoRate = 0.25f
            } else {
                mEditPrivate.mMusicRate = 1.0f
                mEditPrivate.mVideoRate = 0.0f
            }
        }

        if (mEditPrivate.mHasGameExpression) {
            if (!TextUtils.isEmpty(mEditPrivate.musicPath)) {
                mEditPrivate.mMusicRate = 1.0f
                mEditPrivate.mVideoRate = 0.0f
            }
        }

        if (mEditPrivate.source == 1) {
            mEditPrivate.mMusicRate = 0.5f
            mEditPrivate.mVideoRate = 0.5f
        }
    }

    /**
     * Must be assigned before the video seek bar's change handler reads it.
     */
    private lateinit var mVolumeListener: OnVolumeChangeListener
    fun setVolumeChangeListener(listener: OnVolumeChangeListener?) {
        // A null listener throws here.
        mVolumeListener = listener!!
    }

    /**
     * 界面刷新
     */
    private fun refreshViews(musicInfoData: MusicStoreInfoData?, musicStartTime: Int) {
        // The order matters: the draft is updated first, because applyFilterMusic and
        // refreshSeekBars read mEditPrivate.
        saveMusicToDraft(musicInfoData, musicStartTime)
        applyFilterMusic()
        refreshView()
    }

    /**
     * Copies the chosen track's id, local flag, names, path, beat config and start offset into the
     * controller's current EditPrivate and asks for a draft update. It returns without changes if
     * there is no data or no draft. The statistics draft id is set only for ids above 0.
     */
    private fun saveMusicToDraft(musicInfoData: MusicStoreInfoData?, musicStartTime: Int) {
        if (musicInfoData == null) {
            return
        }

        if (getEditDraftController()?.editPrivate == null) {
            return
        }

        hasEditDraft = true
        // Re-reads the controller's EditPrivate, so that the fields below land on the draft object
        // the controller currently holds.
        mEditPrivate = getEditDraftController()!!.editPrivate

        mEditPrivate.musicId = musicInfoData.id
        mEditPrivate.mLocalMusic = musicInfoData.isLocalMusic
        mEditPrivate.musicName = musicInfoData.name
        mEditPrivate.artistName = musicInfoData.singer
        mEditPrivate.musicPath = musicInfoData.musicPath

        mEditPrivate.beatConfigPath = musicInfoData.beatConfigPath

        mEditPrivate.mMusicStartTime = musicStartTime
        getEditDraftController()!!.updateDraft(true)

        if (musicInfoData.id > 0) {
            RecordStatisticReporter.StatisticParams.draftMusicId = musicInfoData.id.toString() // 统计参数：音乐id
        }
    }

    /**
     * When the music file is not on disk, the filter gets the path with a music rate of 0. It then
     * returns without loading beat data or restarting the effect.
     */
    fun applyFilterMusic() {
        val musicPath = mEditPrivate.musicPath
        if (!FileUtil.isFileExist(musicPath)) {
            CameraModel.getInstance().filter.setBackgroundMusic(mEditPrivate.musicPath, mEditPrivate.mVideoRate, 0.0f, mEditPrivate.mMusicStartTime)
            return
        }
        applyMusicToEffect()
    }

    /**
     * The filter takes both rates and the start offset, and the effect restarts at once, without
     * waiting for the beat config.
     */
    private fun applyMusicToEffect() {
        val filter = CameraModel.getInstance().filter
        filter.setBackgroundMusic(mEditPrivate.musicPath, mEditPrivate.mVideoRate, mEditPrivate.mMusicRate, mEditPrivate.mMusicStartTime)
        // The old listener is removed first, so beat data from a previous track is not applied
        // while the new config loads.
        effectHolder!!.setMediainforequirelistener(null)
        disposables2.add(MusicDataRepository.getInstance().getMusicBeatConfig(mEditPrivate.musicId, mEditPrivate.beatConfigPath)
            .subscribe(Consumer {
                effectHolder!!.setMediainforequirelistener(object : IMediaInfoRequireListener {
                    override fun onRequireMediaInfo(mediaSampleExtraInfo: MediaSampleExtraInfo) {
                        onRequireMediaInfo(mediaSampleExtraInfo, effectHolder!!.currentVideoPosition.toLong())
                    }

                    // For each audio time above 0, the rhythm data is read at the track's start
                    // offset plus that time. With a start of 3000 and an audio time of 500, the
                    // lookup uses 3500. The beat quality and the PCM strength ratios are then
                    // written into the media sample.
                    override fun onRequireMediaInfo(mediaSampleExtraInfo: MediaSampleExtraInfo, audioTime: Long) {
                        if (null != it && audioTime > 0) {
                            val beat = it.findRhythmInfoBeat(mEditPrivate.mMusicStartTime + audioTime)
                            if (null != beat) {
                                MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, beat.quality)
                                mediaSampleExtraInfo.setRhythmQuality(beat.quality)
                            }

                            val pcm = it.findRhythmInfoPcm(mEditPrivate.mMusicStartTime + audioTime)
                            if (null != pcm) {
                                MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime, pcm.strengthRatio, pcm.smoothStrengthRatio)
                                mediaSampleExtraInfo.setRhythmStrengthRatio(pcm.strengthRatio)
                                mediaSampleExtraInfo.setRhythmSmoothRatio(pcm.smoothStrengthRatio)
                            }
                        }
                    }

                })
            }, ErrorLogConsumer))

        effectHolder!!.setVideoFilter(filter)
        effectHolder!!.start()
    }

    private fun refreshView() {
        refreshSeekBars()
    }

    override fun onShow() {
        super.onShow()
        MusicReport.reportMusicShow(MusicReport.sourceToCode("edit_music_from_edit"))
    }

    companion object {
        /**
         * The setter is private, but the getter is public so that ErrorLogConsumer can log under
         * the same tag.
         */
        var TAG: String = "MusicEditFragment"
            private set
    }

    /**
     * Receives video and music volumes together.
     */
    interface OnVolumeChangeListener {
        fun onVolumeChanged(videoVolume: Float, musicVolume: Float)
    }

    /**
     * Cancels pending beat-config loads and releases the music adapter along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables2.clear()
        (musicRecycleView.adapter as MusicAdapter).destroy()
    }

    /**
     * Of the MediaCallback methods, only onProgress is used; the other playback callbacks are left
     * empty.
     */
    override fun onPrepared() {
    }

    override fun onStartPlay() {
    }

    override fun onRenderStart() {
    }

    override fun onStopPlay() {
    }

    /**
     * Integer stages stored in currentMode: 0 default, 1 selected, 2 picked, 3 action done, 4
     * select, 5 selected track. They are reached only through these getters.
     */
    interface MusicEditMode {
        companion object MusicEditModeValues {
            fun getDefaultMode(): Int {
                return DEFAULT_MODE
            }

            fun getSelectedMode(): Int {
                return SELECTED_MODE
            }

            fun getPickedMode(): Int {
                return PICKED_MODE
            }

            fun getActionDoneMode(): Int {
                return ACTION_DONE_MODE
            }

            fun getSelectMode(): Int {
                return SELECT_MODE
            }

            fun getSelectedTrackMode(): Int {
                return SELECTED_TRACK_MODE
            }

            private val DEFAULT_MODE = 0
            private var SELECTED_MODE = 1
            private var PICKED_MODE = 2
            private var ACTION_DONE_MODE = 3
            private var SELECT_MODE = 4
            private var SELECTED_TRACK_MODE = 5
        }
    }
}
