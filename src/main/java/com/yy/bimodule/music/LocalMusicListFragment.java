/*
 * Lists music entries loaded by MusicListPresenter once read-storage permission is present, fills
 * LocalMusicListAdapter through setMusicList, and acts on taps according to each entry's state.
 * The host activity must implement ActivityHolder, which handles playback and selection. The
 * fragment subscribes to SlyBus in onViewCreated and unsubscribes in onDestroy. While subscribed,
 * the bus events delivered through the generated binder update the play or apply state of the
 * matching row, found by URL or path. A play tap is also reported to MusicEventHub's transfer.
 */
package com.yy.bimodule.music;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.PermissionChecker;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.bimodule.music.adapter.LocalMusicListAdapter;
import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.event.MusicApplyEvent;
import com.yy.bimodule.music.event.MusicPauseEvent;
import com.yy.bimodule.music.event.MusicPrepareEvent;
import com.yy.bimodule.music.event.MusicStartEvent;
import com.yy.bimodule.music.event.MusicUnApplyEvent;
import com.yy.bimodule.music.filter.IDisplayFilter;
import com.yy.bimodule.music.presenter.MusicListPresenter;
import com.yy.bimodule.music.view.MusicListView;
import com.yy.bimodule.music.widget.MusicMultiStatusView;

import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.SlyBus;

public class LocalMusicListFragment extends Fragment implements MusicListView {

    private Context mAppContext;
    private MusicMultiStatusView statusView;
    private RecyclerView mRecyclerView;
    private LocalMusicListAdapter musicAdapter;
    private MusicListPresenter presenter;
    private ActivityHolder activityHolder;
    private IDisplayFilter displayFilter;

    /**
     * The filter travels in the fragment arguments, which Android keeps when it recreates the
     * fragment; onActivityCreated reads it back.
     */
    public static LocalMusicListFragment newInstance(IDisplayFilter displayFilter) {
        Bundle args = new Bundle();
        args.putSerializable("DISPLAY_FILTER", displayFilter);
        LocalMusicListFragment fragment = new LocalMusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is checked at creation, so every later use of activityHolder can assume it is
        // set; a host without the interface fails right away.
        if (getActivity() instanceof ActivityHolder) {
            activityHolder = (ActivityHolder) getActivity();
        } else {
            throw new IllegalArgumentException("activity need implements IActivityHolder");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_music_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscription starts before the adapter exists, which is why every event handler
        // checks musicAdapter for null.
        SlyBus.subscribe(this);

        mAppContext = view.getContext().getApplicationContext();

        statusView = new MusicMultiStatusView(view.getContext());
        // 1 is the value showLoading also sets, so the list opens in its loading state until
        // showContent sets 0.
        statusView.setStatus(1);
        statusView.setEmptyText(getString(R.string.str_null_data));
        statusView.setErrorText(getString(R.string.str_load_fail_and_retry));

        musicAdapter = new LocalMusicListAdapter();
        // As the adapter's empty view, statusView appears whenever the data list is empty.
        musicAdapter.setEmptyView(statusView);
        musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each clickable child carries an Integer tag: 0 plays the entry and 1 runs
                // handleMusicAction; other values and non-Integer tags do nothing.
                Object object = view.getTag();
                if (object instanceof Integer) {
                    int action = (int) object;
                    MusicEntry entry = (MusicEntry) musicAdapter.getItem(position);
                    if (entry != null) {
                        if (action == 0) {
                            playMusic(entry);
                        } else if (action == 1) {
                            handleMusicAction(entry);
                        }
                    }
                }
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mAppContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(musicAdapter);
        musicAdapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // displayFilter stays null when there are no arguments, and the presenter receives it
        // either way.
        if (getArguments() != null) {
            displayFilter = (IDisplayFilter) getArguments().getSerializable("DISPLAY_FILTER");
        }
        // The presenter needs the LoaderManager, so it is created here and before any load is
        // attempted.
        presenter = new MusicListPresenter(this, getLoaderManager(), displayFilter);
        // Below API 23 the permission is granted at install time, so loading starts at once; on
        // API 23 and up without the permission, loading waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && !hasStoragePermission()) {
            requestStoragePermission();
        } else {
            loadMusic();
        }
    }

    private void loadMusic() {
        presenter.loadMusic();
    }

    private boolean hasStoragePermission() {
        return PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Uses request code 1; the result handler ignores the code and the grant array and
            // checks the permission again itself.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasStoragePermission()) {
            loadMusic();
        } else {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // The only choice offered is to open settings; dismissing the dialog leaves the list
        // unloaded.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.rs_no_permission_to_access_external_storage)
                .setPositiveButton(R.string.rs_go_and_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .show();
    }

    public void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI built from this app's name sends the settings screen to this app's
            // details page; any exception from starting it is printed, not rethrown.
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not a Fragment lifecycle callback, so it must be called from outside; it does nothing until
     * onActivityCreated has created the presenter.
     */
    public void onRestart() {
        if (presenter != null) {
            presenter.onRestart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SlyBus.unSubscribe(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private void playMusic(MusicEntry entry) {
        String url = entry.getMusicUrl();
        // states 2 and 4 have a local file to play from
        if (entry.getState() == 2 || entry.getState() == 4) {
            url = entry.getLocalPath();
        }
        if (url != null) {
            String playingUrl = activityHolder.getPlayingUrl();
            // An event is reported unless this exact URL is already playing. Example: with x.mp3
            // playing, a tap on x.mp3 reports nothing and a tap on y.mp3 reports one event;
            // activityHolder.playMusic runs in both cases.
            if (!url.equals(playingUrl) || !activityHolder.isPlaying()) {
                if (MusicEventHub.getTransfer() != null) {
                    MusicEventHub.getTransfer().onEvent("event_key_play_music", entry);
                }
            }
        }
        activityHolder.playMusic(url);
    }

    private void handleMusicAction(MusicEntry entry) {
        if (entry != null) {
            // State 0 or 3 starts a download, state 2 selects the entry, state 4 asks to unapply
            // it, and state 1 or any other value does nothing.
            switch (entry.getState()) {
                case 0:
                case 3:
                    DownloadManager.getInstance().startDownload(entry);
                    break;
                case 2:
                    activityHolder.onEntrySelected(entry);
                    break;
                case 4:
                    confirmUnapply(entry);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Shows no dialog when the fragment is detached; confirming passes null to onEntrySelected
     * instead of the entry.
     */
    private void confirmUnapply(final MusicEntry entry) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ms_are_you_sure_to_unapply)
                .setNegativeButton(R.string.ms_cancel, null)
                .setPositiveButton(R.string.ms_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activityHolder.onEntrySelected(null);
                    }
                })
                .show();
    }

    /**
     * The three playback handlers set row state by music URL: prepare sets 2, start sets 1 and
     * pause sets 0. Events with an empty URL, or events that arrive before the adapter exists, are
     * ignored.
     */
    @MessageBinding
    public void onMusicPrepareEvent(MusicPrepareEvent event) {
        if (musicAdapter != null && event != null) {
            if (!TextUtils.isEmpty(event.musicUrl)) {
                musicAdapter.setMusicStateByUrl(event.musicUrl, 2);
            }
        }
    }

    @MessageBinding
    public void onMusicStartEvent(MusicStartEvent event) {
        if (musicAdapter != null && event != null) {
            if (!TextUtils.isEmpty(event.musicUrl)) {
                musicAdapter.setMusicStateByUrl(event.musicUrl, 1);
            }
        }
    }

    @MessageBinding
    public void onMusicPauseEvent(MusicPauseEvent event) {
        if (musicAdapter != null && event != null) {
            if (!TextUtils.isEmpty(event.musicUrl)) {
                musicAdapter.setMusicStateByUrl(event.musicUrl, 0);
            }
        }
    }

    @MessageBinding
    public void onMusicApplyEvent(MusicApplyEvent event) {
        // Apply and unapply update the download state of the row found by music path, to true and
        // false respectively.
        if (musicAdapter != null && event != null) {
            if (!TextUtils.isEmpty(event.mMusicPath)) {
                musicAdapter.updateDownloadState(event.mMusicPath, true);
            }
        }
    }

    @MessageBinding
    public void onMusicUnApplyEvent(MusicUnApplyEvent event) {
        if (musicAdapter != null && event != null) {
            if (!TextUtils.isEmpty(event.mMusicPath)) {
                musicAdapter.updateDownloadState(event.mMusicPath, false);
            }
        }
    }

    @Override
    public Context getApplicationContext() {
        // Null until onViewCreated has stored the application context.
        return mAppContext;
    }

    @Override
    public void showLoading() {
        statusView.setStatus(1);
    }

    @Override
    public void showContent() {
        statusView.setStatus(0);
    }

    @Override
    public void setMusicList(List<MusicEntry> musicList) {
        // A null or empty result leaves the previous rows in place; otherwise the adapter's own
        // list is cleared and refilled in place, then the adapter is notified once.
        if (musicList != null && musicList.size() > 0) {
            musicAdapter.getData().clear();
            musicAdapter.getData().addAll(musicList);
            musicAdapter.notifyDataSetChanged();
        }
    }

}
