/*
 * Selection lives in the MusicInfo objects themselves, not in the adapter. A tap clears every
 * flag, also the view model's noMusicInfo, and sets the tapped one. It then records the tab and
 * position in the view model, works out the track's state from the music store, redraws every row
 * and tells the listener. Downloads go to MusicCoreService. The adapter remembers only the pending
 * track and its act, and matches the bus event to that track by id. The bus is bound in init, and
 * onDestroy is the matching unbind.
 */
package com.duowan.minivideo.main.camera.edit.music

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.duowan.basesdk.core.ServiceLocator
import com.duowan.baseui.basecomponent.BusEventBinder
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.edit.MusicEditFragment
import com.duowan.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.duowan.minivideo.main.camera.record.game.http.BeatConfigApi
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo
import com.duowan.minivideo.main.events.MusicDownloadEvent
import com.duowan.minivideo.main.music.core.IMusicStoreClient
import com.duowan.minivideo.main.music.core.MusicCoreService
import com.yy.android.sniper.annotation.inject.BusEvent

/**
 * The edit music panel's tracks, "no music" first. A tap on a track selects it and has the panel
 * preview it (state 2: from its downloaded file, 1: from its URL); a tap on the selected track
 * opens its clip panel once it is downloaded. downloadMusic fetches a track and then hands it to
 * the panel: act 1 takes it for the video, any other act clips it.
 */
class MusicAdapter(private val fragment: MusicEditFragment, private val viewModel: MusicEditViewModel)
    : RecyclerView.Adapter<MusicAdapter.ItemHolder>() {

    /**
     * Called after every change of selection, including a tap on no music.
     */
    interface MusicAdapterListener {
        fun onMusicChanged(musicInfo: MusicInfo)
    }

    /**
     * setData copies the given tracks into this list, so later changes to the caller's list do not
     * reach the adapter.
     */
    private val musicList = ArrayList<MusicInfo>()
    private var listener: MusicAdapterListener? = null
    /**
     * Only one download is tracked. A second downloadMusic call replaces it, and the first track's
     * event is then dropped because its id no longer matches.
     */
    private var downloading: MusicInfo? = null
    /**
     * With 1 the fetched track is taken for the video. Any other value opens the clip panel.
     */
    private var downloadAction = 0
    private val eventBinder = BusEventBinder<MusicAdapter>()

    init {
        eventBinder.bindEvent(this)
    }

    fun setData(data: ArrayList<MusicInfo>?) {
        musicList.clear()
        if (data != null) {
            musicList.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setMusicAdapterListener(listener: MusicAdapterListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = musicList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.soda_edit_music_item, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val music = musicList[position]
        holder.name.text = music.name
        // The clip control shows only on the selected real track. The prepare mark shows while
        // that track is still state 1, that is, not downloaded.
        holder.clipLayout.visibility = if (music.selected && music != viewModel.noMusicInfo) View.VISIBLE else View.INVISIBLE
        holder.prepare.visibility = if (music.selected && music.state == 1) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { onItemClick(music, position) }
    }

    private fun onItemClick(music: MusicInfo, position: Int) {
        // A second tap on the current track. If the store has it, the clip panel opens at
        // musicStartTime. Otherwise it is downloaded with act 2, and the clip panel opens when the
        // event arrives.
        if (music.selected && music != viewModel.noMusicInfo && viewModel.currentMusic() == music) {
            val data = viewModel.getMusicStoreInfo(music.id.toLong(), music.isLocalMusic())
            if (data != null) {
                fragment.showMusicClip(data, music.musicStartTime)
            } else {
                downloadMusic(music, 2)
            }
            return
        }
        // noMusicInfo is cleared on its own as well, so after this only the tapped entry stays
        // selected.
        for (item in musicList) {
            item.selected = false
        }
        viewModel.noMusicInfo.selected = false
        music.selected = true
        viewModel.currentPosition.tabId = viewModel.currentTabId
        viewModel.currentPosition.position = position
        if (music != viewModel.noMusicInfo) {
            // Store info present means the file is on the phone: its paths are copied and the
            // state becomes 2. Without it the state becomes 1 and the prepare mark shows.
            val data = viewModel.getMusicStoreInfo(music.id.toLong(), music.isLocalMusic())
            if (data != null) {
                music.musicPath = data.musicPath
                music.beatConfigPath = data.beatConfigPath
                music.state = 2
            } else {
                music.state = 1
            }
        }
        notifyDataSetChanged()
        // The listener is called last, so it sees the new selection and state.
        listener?.onMusicChanged(music)
    }

    /**
     * The result does not come back from this call. It arrives as a MusicDownloadEvent in
     * onMusicDownload.
     */
    fun downloadMusic(music: MusicInfo, act: Int) {
        downloading = music
        downloadAction = act
        ServiceLocator.getService(MusicCoreService::class.java)
                .downloadMusic(BeatConfigApi.getInstance().toMusicStoreInfoData(music))
    }

    /**
     * Events arriving with nothing pending, or for another track, are ignored. The pending track
     * is cleared before the success check, so after a failure a new tap must start the download
     * again.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    fun onMusicDownload(event: MusicDownloadEvent) {
        val music = downloading ?: return
        val data = event.musicInfo
        if (data.id != music.id.toLong()) {
            return
        }
        downloading = null
        if (data.state != IMusicStoreClient.DownLoadState.FINISH) {
            ToastUtils.showToast(fragment.getString(R.string.str_network_less_music))
            return
        }
        music.musicPath = data.musicPath
        music.beatConfigPath = data.beatConfigPath
        music.state = 2
        notifyDataSetChanged()
        // Taps use act 2, so a tap-started download always ends in the clip panel.
        if (downloadAction == 1) {
            fragment.onMusicSelected(data, music.musicStartTime)
        } else {
            fragment.showMusicClip(data, music.musicStartTime)
        }
    }

    fun onDestroy() {
        eventBinder.unBindEvent()
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.music_name)
        val clipLayout: View = view.findViewById(R.id.music_clip_layout)
        val prepare: View = view.findViewById(R.id.music_prepare)
    }
}
