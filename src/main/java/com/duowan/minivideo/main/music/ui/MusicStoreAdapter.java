package com.duowan.minivideo.main.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.PluginBus;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MusicClipResponseEvent;
import com.duowan.minivideo.main.events.MusicPlayStateEvent;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicCoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a music list: a tap plays or pauses the track; its "use" button fetches the track
 * (when it is not in the cache yet) and hands it to the store's clip panel.
 */
public class MusicStoreAdapter extends BaseAdapter {
    private final Context context;
    private final List<MusicStoreInfoData> dataList = new ArrayList<>();
    private int typeId;
    private boolean searchMode;

    public MusicStoreAdapter(Context context) {
        this.context = context;
    }

    public MusicStoreAdapter(Context context, View listView) {
        this(context);
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public List<MusicStoreInfoData> getDataList() {
        return dataList;
    }

    /** A refresh replaces the rows; otherwise the page is added below them. */
    public void updateData(boolean refresh, List<MusicStoreInfoData> list) {
        if (refresh) {
            dataList.clear();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setData(List<MusicStoreInfoData> list) {
        updateData(true, list);
    }

    public void clearData() {
        updateData(true, null);
    }

    public MusicStoreInfoData getMusicInfo(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getMusicInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.music_store_item, parent, false);
        MusicStoreInfoData info = dataList.get(position);
        updateItemView(view, info);
        view.setOnClickListener(v -> onItemClicked(info));
        view.findViewById(R.id.music_item_use).setOnClickListener(v -> onUseClicked(info));
        return view;
    }

    /** Shows the track's name, singer and download state in its row. */
    public void updateItemView(View view, MusicStoreInfoData info) {
        if (view == null || info == null || view.findViewById(R.id.music_item_name) == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.music_item_name)).setText(info.name);
        ((TextView) view.findViewById(R.id.music_item_singer)).setText(info.singer);
        TextView use = view.findViewById(R.id.music_item_use);
        if (info.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            use.setText(info.musicProgress + "%");
        } else {
            use.setText(R.string.music_item_use);
        }
        view.setSelected(info.playState == IMusicStoreClient.PlayState.PLAY);
    }

    /** Plays the track (the others stop), or pauses it when it is playing. */
    public void onItemClicked(MusicStoreInfoData info) {
        MusicCoreService core = ServiceLocator.getService(MusicCoreService.class);
        String source = info.state == IMusicStoreClient.DownLoadState.FINISH ? info.musicPath : info.musicUrl;
        if (info.playState == IMusicStoreClient.PlayState.PLAY) {
            info.playState = IMusicStoreClient.PlayState.NORMAL;
            core.playMusic(source, false);
        } else {
            PluginBus.INSTANCE.get().post(new MusicPlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
            info.playState = IMusicStoreClient.PlayState.PLAY;
            core.playMusic(source, true);
        }
        core.cacheMusicInfo(info);
        notifyDataSetChanged();
    }

    /** Fetches the track if needed, and opens the clip panel for it. */
    public void onUseClicked(MusicStoreInfoData info) {
        if (info.state != IMusicStoreClient.DownLoadState.FINISH
                && info.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {
            ServiceLocator.getService(MusicCoreService.class).downloadMusic(info);
        }
        PluginBus.INSTANCE.get().post(new MusicClipResponseEvent(info));
    }

    public void onDestroy() {
        dataList.clear();
    }
}
