/*
 * Shows the MusicInfo list for the edit screen and turns taps into a per-item state machine stored
 * in each MusicInfo.state (0, 1, 2, 3), while mirroring the selected row and tab into the shared
 * MusicEditViewModel. A first tap either hands the item to the OnItemSelectListener or, when the
 * store already has a record, copies its paths; a later tap opens the clip dialog through
 * MusicEditFragment, downloading first if needed. Download and prepare results arrive as SlyBus
 * messages, which the adapter receives only while registered between attach and detach or destroy.
 * Each row is redrawn from its state and selected flag by updateItemView, and refreshItem is the
 * single place that redraws one row.
 */
package com.bi.minivideo.main.camera.edit.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.service.image.IImageService
import com.bi.baseui.dialog.LoadingDialog
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.MusicEditFragment
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository
import com.bi.minivideo.main.music.MusicReport
import com.bi.musicstore.music.IMusicStoreClient
import com.bi.musicstore.music.IMusicStoreCore
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo
import com.bi.musicstore.music.MusicStoreCodeMessage
import com.bi.musicstore.music.MusicStoreInfoData
import com.bi.musicstore.music.MusicStoreInfoMessage
import com.dralavo.arch.ComponentRegistry
import com.yy.mobile.ui.widget.MarqueeTextView
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.valid.BlankUtil
import io.reactivex.functions.Consumer
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.SlyBus
import tv.athena.klog.api.KLog

class MusicAdapter(
        fragment: Fragment,
        musicViewModel: MusicEditViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Time of the last tap that reached selectMusic; taps within 500 ms of it still move the
     * selection but do not call selectMusic again.
     */
    private var lastClickTime: Long = 0


    /**
     * Created lazily by showLoadingDialog and reused; shown while a beat config is read from disk.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Built once by showDownloadDialog and reused across downloads; refreshMusicDownloadState
     * feeds its progress.
     */
    private var progressDialog: ProgressLoadingDialog? = null
    private val musicList: MutableList<MusicInfo> = ArrayList()
    private val musicViewModel: MusicEditViewModel = musicViewModel
    /**
     * Must be set through setItemSelectListener before any tap reaches selectMusic, as reading an
     * unset lateinit property throws.
     */
    private lateinit var itemSelectListener: OnItemSelectListener
    val fragment: Fragment = fragment
    /**
     * Stored in pendingAction to pick the follow-up once a download finishes: editAction selects
     * the music in MusicEditFragment, clipAction opens the clip dialog.
     */
    private val editAction = 1
    private val clipAction = 2


    /**
     * Set together with downloadingMusic by startDownload; a new download replaces both, so only
     * messages for the latest download are acted on.
     */
    private var pendingAction = 0
    private var downloadingMusic: MusicStoreInfoData? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemHolder is the only factory for holders.
        val itemHolder = holder as ItemViewHolder
        bindItem(itemHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun setItemSelectListener(listener: OnItemSelectListener) {
        itemSelectListener = listener
    }

    override fun getItemCount(): Int {
        return musicList.size
    }

    /**
     * The click listener captures this position and musicInfo at bind time, so rows must be
     * rebound (notifyItemChanged or notifyDataSetChanged) whenever items move.
     */
    fun bindItem(holder: ItemViewHolder, position: Int) {
        val musicInfo = musicList[position]
        if (null != holder.titleView) {
            holder.titleView.text = musicInfo.name
        }
        holder.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Deselects the previous current item, resetting its state to 0, and redraws it
                // only when it belongs to the tab now shown, since otherwise its row is not in
                // this adapter.
                if (musicViewModel.currentMusic != null && musicViewModel.currentMusic != musicInfo) {
                    musicViewModel.currentMusic?.apply {
                        state = 0
                        this.position = position
                        selected = false
                    }
                    if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                        refreshItem(musicViewModel.currentPosition.position)
                    }
                }
                // Selection is recorded before the debounce check, so a fast second tap still
                // moves the highlight.
                musicViewModel.currentPosition.tabId = musicViewModel.currentTabId
                musicViewModel.currentPosition.position = position
                musicInfo.selected = true
                val currentTime = System.currentTimeMillis()
                // Example: taps at 1000 ms and 1300 ms differ by 300, so only the first calls
                // selectMusic; a tap at 1600 ms is 600 after the last accepted one and goes
                // through.
                if (currentTime - lastClickTime > 500) {
                    selectMusic(musicInfo)
                    lastClickTime = System.currentTimeMillis()
                }
            }
        })
        // Drawn last, after the selection fields above have been updated for this row.
        updateItemView(position, musicInfo, holder)
    }

    /**
     * Shows a toast as a side effect when offline, so callers need not report it themselves.
     */
    fun checkNetworkAvailable(): Boolean {
        val available = com.bi.basesdk.util.NetworkUtils2.isNetworkAvailable()
        if (!available) {
            ToastUtil.showToast(fragment.getString(R.string.str_network_not_capable))
        }
        return available
    }

    private fun copyMusicPaths(musicInfo: MusicInfo, musicStoreInfoData: MusicStoreInfoData) {
        musicInfo.beatConfigPath = musicStoreInfoData.beatConfigPath
        musicInfo.musicPath = musicStoreInfoData.musicPath
    }

    /**
     * The no-music entry goes straight to state 1 and the listener. Other items branch on state:
     * from 0, a store record found by queryMusicInfo supplies beatConfigPath and musicPath and the
     * item jumps to 2; without a record the listener gets it at 1 when online, while offline it is
     * set to 2 and playback stops. From 2, a missing record starts a download with clipAction and
     * moves to 3, otherwise the clip dialog opens directly. Any other state does nothing.
     */
    private fun selectMusic(musicInfo: MusicInfo) {
        if (musicInfo == musicViewModel.noMusicInfo) {
            musicInfo.state = 1
            itemSelectListener.onSelect(musicInfo)
            if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                refreshItem(musicViewModel.currentPosition.position)
            }
        } else {
            val musicStoreInfo = musicViewModel.queryMusicInfo(musicInfo.id.toLong(), musicInfo.isLocalMusic)
            when (musicInfo.state) {
                0 -> {
                    if (musicStoreInfo == null) {
                        if (checkNetworkAvailable()) {
                            musicInfo.state = 1
                            itemSelectListener.onSelect(musicInfo)
                        } else {
                            musicInfo.state = 2
                            var musicStoreCore: IMusicStoreCore? = ComponentRegistry.getComponent(IMusicStoreCore::class.java)
                            musicStoreCore?.stopMusic()
                        }
                    } else {
                        copyMusicPaths(musicInfo, musicStoreInfo)
                        musicInfo.state = 2
                        itemSelectListener.onSelect(musicInfo)
                    }
                    if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                        refreshItem(musicViewModel.currentPosition.position)
                    }
                    MusicReport.reportEditMusic(MusicReport.sourceToCode("edit_music_from_edit"), musicInfo.id.toString())
                }
                2 -> {
                    if (musicStoreInfo == null) {
                        startDownload(musicInfo, clipAction)
                        // Set after startDownload has shown the download dialog; the redraw below
                        // renders state 3, which hides the progress spinner.
                        musicInfo.state = 3
                    } else {
                        loadBeatConfigAndShow(musicStoreInfo, musicInfo.musicStartTime)
                    }
                    if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                        refreshItem(musicViewModel.currentPosition.position)
                    }
                    MusicReport.reportMusicSelect(MusicReport.sourceToCode("edit_music_from_edit"), musicInfo.id.toString())
                }
            }
        }
    }

    /**
     * Skips positions at or beyond the list size, which currentPosition can hold after
     * setMusicList shrinks the list, and logs instead; any exception from notifyItemChanged is
     * logged rather than thrown.
     */
    private fun refreshItem(position: Int) {
        try {
            if (position < musicList.size) {
                notifyItemChanged(position)
            } else {
                MLog.error(TAG, "Can not notifyItemChanged for position %s musicList size %s", position, musicList.size)
            }
        } catch (t: Throwable) {
            KLog.error(TAG, "NotifyItemChanged Error", t)
        }
    }

    /**
     * Starts the store download, shows the progress dialog, and remembers which music and which
     * follow-up (editAction or clipAction) refreshMusicDownloadState should run when that download
     * finishes.
     */
    fun startDownload(musicInfo: MusicInfo, act: Int) {
        val musicStoreInfo = MusicDataRepository.getInstance().toStoreInfoData(musicInfo)
        var musicStoreCore: IMusicStoreCore? = ComponentRegistry.getComponent(IMusicStoreCore::class.java)
        musicStoreCore?.startDownloadMusic(musicStoreInfo, false)
        showDownloadDialog()
        downloadingMusic = musicStoreInfo
        pendingAction = act
    }

    /**
     * For any code other than 2, the current row, if its index is in range and its item is still
     * at state 1, moves to state 2 and is redrawn, swapping the spinner for the clip icon.
     * Example: position 3 with 5 items at state 1 becomes 2; position 5 with 5 items is skipped.
     */
    @MessageBinding
    fun onMusicPrepareState(busEventArgs: MusicStoreCodeMessage) {
        if (2 != busEventArgs.code) {
            if (musicViewModel.currentPosition.position >= 0 && musicViewModel.currentPosition.position < musicList.size
                    && musicList[musicViewModel.currentPosition.position].state == 1) {
                musicList[musicViewModel.currentPosition.position].state = 2
                refreshItem(musicViewModel.currentPosition.position)
            }
        }
    }

    /**
     * Sets the cover (a fixed drawable for the no-music entry, a URL through IImageService
     * otherwise), then renders selection. A selected row writes its position and tab back into
     * currentPosition, so rebinding keeps the view model in step with what is on screen.
     */
    private fun updateItemView(position: Int, musicInfo: MusicInfo, holder: ItemViewHolder) {
        if (musicInfo == musicViewModel.noMusicInfo) {
            if (holder.coverImage != null) {
                holder.coverImage.setImageResource(R.drawable.musicpanel_none)
            }
        } else {
            val imageService = ServiceAxis.AxisServices.getService(IImageService::class.java)
            imageService?.universalLoadUrl(musicList[position].imgUrl, holder.coverImage,
                    R.drawable.img_no_musicpic, -1)
        }
        if (musicInfo.selected) {
            musicViewModel.currentPosition.position = position
            musicViewModel.currentPosition.tabId = musicViewModel.currentTabId
            if (musicInfo == musicViewModel.noMusicInfo) {
                holder.prepareProgress.visibility = View.INVISIBLE
                holder.clipLayout.visibility = View.VISIBLE
                holder.clipImage.visibility = View.INVISIBLE
            } else {
                holder.clipLayout.visibility = View.VISIBLE
                holder.clipImage.visibility = View.VISIBLE
                when (musicInfo.state) {
                    1 -> {
                        holder.clipImage.visibility = View.INVISIBLE
                        holder.prepareProgress.visibility = View.VISIBLE
                        // Setting isIndeterminate to false then true re-applies indeterminate mode
                        // even when a recycled bar already had it.
                        holder.prepareProgress.isIndeterminate = false
                        holder.prepareProgress.isIndeterminate = true
                    }
                    2 -> {
                        holder.prepareProgress.visibility = View.INVISIBLE
                        holder.clipImage.visibility = View.VISIBLE
                    }
                    3 -> {
                        holder.prepareProgress.visibility = View.INVISIBLE
                    }
                }
            }
            // Only the selected row scrolls its title and holds focus; the else branch turns both
            // off so recycled rows do not keep the marquee.
            holder.titleView.setMarquee(true)
            holder.titleView.requestFocus()
        } else {
            holder.prepareProgress.visibility = View.INVISIBLE
            // Binding an unselected row resets its state, so a state of 1 or 3 is lost once the
            // item is deselected and redrawn.
            musicInfo.state = 0
            holder.clipLayout.visibility = View.INVISIBLE
            holder.titleView.setMarquee(false)
            holder.titleView.clearFocus()
        }
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.edit_music_item, parent, false)
        val vh = ItemViewHolder(v)
        return vh
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; null leaves the adapter empty.
     */
    fun setMusicList(musicList: List<MusicInfo>?) {
        this.musicList.clear()
        if (null != musicList) {
            this.musicList.addAll(musicList)
        }
        notifyDataSetChanged()
    }

    /**
     * Registration follows attachment, so download and prepare messages are handled only while the
     * adapter is attached.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        MLog.info(TAG, "onAttachedToRecyclerView")
        super.onAttachedToRecyclerView(recyclerView)
        SlyBus.register(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        MLog.info(TAG, "onDetachedFromRecyclerView")
        super.onDetachedFromRecyclerView(recyclerView)
        SlyBus.unregister(this)
    }

    /**
     * Stops SlyBus delivery without waiting for onDetachedFromRecyclerView.
     */
    fun destroy() {
        SlyBus.unregister(this)
        MLog.info(TAG, "onDestroy")
    }

    /**
     * Acts only on messages whose id matches downloadingMusic (defaulting to 0 if it is null).
     * FINISH runs the pendingAction follow-up, gives the current item state 2 and the new
     * musicPath when ids match, then resets; ERROR sets state 2 on a match and resets; DOWNLOADING
     * updates the progress dialog.
     */
    @MessageBinding
    fun refreshMusicDownloadState(busEventArgs: MusicStoreInfoMessage) {
        val musicData: MusicStoreInfoData? = busEventArgs.musicInfo
        if (musicData != null && downloadingMusic != null) {
            val musicInfoId = musicData.id
            val downloadInfoId = downloadingMusic?.id ?: 0
            if (musicInfoId == downloadInfoId) {
                if (musicData.state == IMusicStoreClient.DownLoadState.FINISH) {
                    if (pendingAction == editAction) {
                        (fragment as MusicEditFragment).selectMusic(musicData, 0)
                    } else if (pendingAction == clipAction) {
                        loadBeatConfigAndShow(musicData, 0)
                    }
                    //update item info
                    val curId = musicViewModel.currentMusic?.id
                    // The ids compare as Long, so the current item's id is converted before the
                    // check.
                    if (musicData.id == curId?.toLong()) {
                        musicViewModel.currentMusic?.state = 2
                        musicViewModel.currentMusic?.musicPath = musicData.musicPath
                    }
                    resetDownloadState()
                } else if (musicData.state == IMusicStoreClient.DownLoadState.ERROR) {
                    val curId = musicViewModel.currentMusic?.id
                    if (musicData.id == curId?.toLong()) {
                        musicViewModel.currentMusic?.state = 2
                    }
                    resetDownloadState()
                } else if (musicData.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
                    if (progressDialog != null && progressDialog?.isAdded == true) {
                        MLog.debug(TAG, "info.musicProgress = ${downloadingMusic!!.musicProgress}")
                        // Progress is read from downloadingMusic and divided by 100, e.g. 45
                        // becomes 0.45.
                        progressDialog!!.setProgress(downloadingMusic!!.musicProgress / 100f)
                        progressDialog!!.setMessage(fragment.getString(R.string.loading))
                    }
                }
            }
        }
    }

    /**
     * Calls playMusic(false), then opens the clip dialog at startTime. When no cached beat config
     * exists but beatConfigPath is set, it first loads the config from disk behind the loading
     * dialog; success and failure both dismiss that dialog and open the clip dialog, so a failed
     * load only adds a log entry. The fragment must be a MusicEditFragment or the cast throws.
     */
    private fun loadBeatConfigAndShow(musicData: MusicStoreInfoData, startTime: Int) {
        var musicStoreCore: IMusicStoreCore? = ComponentRegistry.getComponent(IMusicStoreCore::class.java)
        musicStoreCore?.playMusic(false)
        val config = MusicDataRepository.getInstance().getCachedBeatConfig(musicData.id)
        if (config == null && !BlankUtil.isBlank(musicData.beatConfigPath)) {
            showLoadingDialog()
            MusicDataRepository.getInstance().loadBeatConfigFromDisk(musicData.id, musicData.beatConfigPath)
                    .subscribe(object : Consumer<MusicBeatConfig> {
                        override fun accept(config: MusicBeatConfig) {
                            dismissLoadingDialog()
                            (fragment as MusicEditFragment).showMusicClipDialog(musicData, startTime)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            MLog.error(TAG, "getMusicBeatConfig ", throwable)
                            dismissLoadingDialog()
                            (fragment as MusicEditFragment).showMusicClipDialog(musicData, startTime)
                        }
                    })
        } else {
            (fragment as MusicEditFragment).showMusicClipDialog(musicData, startTime)
        }
    }


    /**
     * Receives an item when selectMusic hands it off at state 1 or 2, including the no-music
     * entry.
     */
    interface OnItemSelectListener {
        fun onSelect(musicInfo: MusicInfo)
    }

    /**
     * Finds the row views once from edit_music_item; each id must exist in that layout because the
     * fields are non-null.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object

        val titleView: MarqueeTextView = itemView.findViewById(R.id.music_name)
        val coverImage: ImageView = itemView.findViewById(R.id.music_image)
        val clipLayout: View = itemView.findViewById(R.id.music_clip_layout)
        val clipImage: ImageView = itemView.findViewById(R.id.music_clip)
        val prepareProgress: ProgressBar = itemView.findViewById(R.id.music_prepare)
    }

    /**
     * Clearing downloadingMusic makes later messages for the same id ignored; the progress dialog
     * is dismissed only if it is currently added.
     */
    private fun resetDownloadState() {
        downloadingMusic = null
        if (progressDialog != null && progressDialog?.isAdded == true) {
            MLog.info(TAG, "resetDownloadState")
            progressDialog?.setProgress(0f)
            progressDialog?.dismissLoading()
        }
    }

    /**
     * Builds the non-cancelable dialog once; its dismiss listener zeroes progress so the next
     * download starts at 0. requireActivity throws if the fragment is detached.
     */
    private fun showDownloadDialog() {
        if (null == progressDialog) {
            progressDialog = ProgressLoadingDialog.Builder()
                    .text(fragment.getString(R.string.loading))
                    .cancelable(false)
                    .build()
            progressDialog!!.setDialogListener(object : ProgressLoadingDialog.DialogListener {
                override fun onDismiss() {
                    MLog.debug(TAG, "onDismiss")
                    progressDialog!!.setProgress(0.0f)
                }

                override fun onCancel() {
                    MLog.debug(TAG, "onCancel")
                }
            })
        }
        progressDialog!!.showLoading(fragment.requireActivity(), "MusicEditFragment_download")
    }

    /**
     * Dismisses any showing instance first so repeated calls do not stack it, then shows the
     * single reused dialog.
     */
    fun showLoadingDialog() {
        loadingDialog?.dismiss()
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build()
        }
        loadingDialog?.show(fragment.requireActivity())
    }

    /**
     * 关闭loading dialog
     */
    @Synchronized
    fun dismissLoadingDialog() {
        var ld: LoadingDialog
        // Returns without action when no dialog exists or it is not added, so it can be called
        // after a skipped or failed show.
        ld = loadingDialog?.takeIf { it.isAdded } ?: return
        ld.dismiss()
    }

    companion object {
        private const val TAG = "MusicAdapter"
    }
}
