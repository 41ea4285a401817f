/*
 * A music picker screen that shows category tabs, lets list fragments play previews through a
 * bound player service, and returns the chosen entry to its caller. initViews reads the config
 * from the intent, restores any saved selection and builds the pager. It then starts the presenter
 * loads and binds the player service. Fragments reach the screen through ActivityHolder to play
 * music, query playback and report a selection. applyMusic posts un-apply and apply bus events,
 * and for a non-null entry finishes with the result. Playback is paused in onPause and resumed in
 * onResume, and onDestroy releases the download manager and unbinds the service.
 */
package com.yy.bimodule.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.duowan.baseui.utils.ToastUtils;
import com.yy.bimodule.music.adapter.MusicMenuFragmentPagerAdapter;
import com.yy.bimodule.music.base.BaseSupportWrapperActivity;
import com.yy.bimodule.music.base.mvp.MusicResourceManager;
import com.yy.bimodule.music.bean.MusicCategory;
import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.event.MusicApplyEvent;
import com.yy.bimodule.music.event.MusicUnApplyEvent;
import com.yy.bimodule.music.presenter.ChooserPresenter;
import com.yy.bimodule.music.request.ChooserLoadRequest;
import com.yy.bimodule.music.service.MusicPlayerClient;
import com.yy.bimodule.music.service.MusicPlayerInnerService;
import com.yy.bimodule.music.view.ChooserView;
import com.yy.bimodule.music.widget.MusicMultiStatusView;
import com.dralavo.widget.slidetab.SlidingTabLayout;

import java.util.List;

import tv.athena.core.sly.SlyBus;

public class MusicChooseActivity extends BaseSupportWrapperActivity<ChooserPresenter> implements ActivityHolder,ChooserView {

    protected MusicMenuFragmentPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MusicEntry selectedEntry;
    private ChooserConfig config;
    private MusicMultiStatusView statusView;
    private View returnView;
    /**
     * Set in onPause to whether music was playing, so onResume only restarts playback this screen
     * paused itself.
     */
    private boolean resumePlayback = false;
    /**
     * True only between onResume and onPause or onStop, so selections made while hidden (such as a
     * download finishing) do not apply music and finish the screen.
     */
    private boolean resumed = false;
    /**
     * Starts with no service; the connection below fills it in once the bind completes and clears
     * it on disconnect.
     */
    private MusicPlayerClient musicService = new MusicPlayerClient(null);
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            musicService.setService(MusicServiceAidl.Stub.asInterface(iBinder));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            musicService.setService(null);
        }
    };

    /**
     * The caller gets the chosen entry back under the "key_default_result" extra, which
     * onBackPressed sets.
     */
    static void start(Activity context, ChooserConfig config, int requestCode) {
        Intent intent = new Intent(context, MusicChooseActivity.class);
        intent.putExtra("key_config", config);
        context.startActivityForResult(intent, requestCode);
    }

    static void start(Fragment fragment, ChooserConfig config, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MusicChooseActivity.class);
        intent.putExtra("key_config", config);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_choose_activity;
    }

    @Override
    public ChooserPresenter createPresenter() {
        return new ChooserPresenter(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("key_config")) {
                // Config comes from the same "key_config" extra that both start methods write.
                config = getIntent().getParcelableExtra("key_config");
                if (config != null) {
                    // The config's preselected entry seeds the selection, which restoreState may
                    // then override.
                    selectedEntry = config.getSelectMusicEntry();
                }
            }
        }

        // Initialised before the pager builds the list fragments, which call
        // DownloadManager.getInstance(); it is released in onDestroy.
        DownloadManager.init(this);

        // Runs after the config read, so a saved selection wins over the config's one after
        // recreation.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        returnView = findView(R.id.music_titlebar_return_iv);
        tabLayout = findView(R.id.music_tab_layout);
        viewPager = findView(R.id.music_viewpager);
        statusView = findView(R.id.music_multi_status_view);

        // config must be non-null here; its show-local flag and display filter decide which pages
        // the adapter builds.
        pagerAdapter = new MusicMenuFragmentPagerAdapter(this, getSupportFragmentManager(), config.isShowLocal(),config.getDisplayFilter());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        returnView.setOnClickListener(clickListener);
        statusView.setOnClickListener(clickListener);
        findViewById(R.id.search_layout).setOnClickListener(clickListener);

        ((ChooserPresenter) mPresenter).load(new ChooserLoadRequest());
        ((ChooserPresenter) mPresenter).loadCategories();

        // BIND_AUTO_CREATE starts the service if needed; the matching unbind is in onDestroy.
        bindService(new Intent(this, MusicPlayerInnerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Return finishes with the current result, a status-view tap retries the category
            // load, and search opens with request code 33 and the current selection.
            if (v == returnView) {
                onBackPressed();
            } else if (v == statusView) {
                ((ChooserPresenter) mPresenter).loadCategories();
            } else if (v.getId() == R.id.search_layout) {
                MusicSearchActivity.start(MusicChooseActivity.this, 33,
                        selectedEntry);
            }
        }
    };

    private void restoreState(Bundle savedInstanceState) {
        // Reads back the selected entry that onSaveInstanceState stored under this key.
        selectedEntry = savedInstanceState.getParcelable("key_config");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_config", selectedEntry);
    }

    @Override
    public void playMusic(String url) {
        musicService.playMusic(url);
    }

    @Override
    public boolean isPlaying() {
        return musicService.isPlaying();
    }

    @Override
    public String getPlayingUrl() {
        return musicService.getCurrentUrl();
    }

    @Override
    public MusicEntry getSelectedEntry() {
        return selectedEntry;
    }

    @Override
    public void onEntrySelected(MusicEntry entry) {
        // Ignores selections while not resumed, so the screen never finishes from the background.
        if (resumed) {
            applyMusic(entry);
        }
    }

    /**
     * For example, if the previous entry's local path is "/a.mp3" and the new one is "/b.mp3", an
     * un-apply event for the old URL goes out first, then an apply event for the new one. If the
     * paths are equal, only the apply event is sent. A null entry (un-apply from the list) sends
     * an un-apply event when something was applied, clears the selection and sends an apply event
     * with an empty URL.
     */
    private void applyMusic(MusicEntry entry) {
        String origSelectedLocalPath = selectedEntry != null
                ? selectedEntry.getLocalPath() : "";
        String selectedLocalPath = entry != null ? entry.getLocalPath() : "";
        if (!TextUtils.isEmpty(origSelectedLocalPath) && !TextUtils.equals(origSelectedLocalPath, selectedLocalPath)) {
            //取消应用上一首音乐
            MusicUnApplyEvent event = new MusicUnApplyEvent(selectedEntry != null ? selectedEntry.getMusicUrl() : "");
            SlyBus.sendMessage(event);
        }

        selectedEntry = entry;

        //发送应用音乐事件
        MusicApplyEvent event = new MusicApplyEvent(selectedEntry != null ? selectedEntry.getMusicUrl() : "");
        SlyBus.sendMessage(event);

        // Only a real entry is posted to the hub and closes the screen; clearing the selection
        // keeps the picker open.
        if (entry != null) {
            if (MusicEventHub.getInstance() != null) {
                MusicEventHub.getInstance().post("event_key_apply_music", entry);
            }
            onBackPressed();
        }
    }

    public void resumePlayback() {
        musicService.resume();
    }

    public void pausePlayback() {
        musicService.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (resumePlayback) {
            resumePlayback();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Captured before pausing, since isPlaying would be false afterwards.
        resumePlayback = isPlaying();
        if (resumePlayback) {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only LocalMusicListFragment pages get the restart callback; other page types are
        // skipped.
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof LocalMusicListFragment) {
                ((LocalMusicListFragment) fragment).onRestart();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the download manager initialised in initViews and unbinds the service bound
        // there.
        DownloadManager.getInstance().release();
        unbindService(serviceConnection);
        MusicResourceManager.recycle();
    }

    @Override
    public void onLoadStart() {
        showLoading();
    }

    @Override
    public void onLoadEnd() {
        hideLoading();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showToast(resId);
    }

    @Override
    public void showError() {
        // Shows the error state only when categories are loaded but empty; with a null list
        // nothing changes here.
        if (pagerAdapter.getCategories() != null && pagerAdapter.getCategories().size() == 0) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setStatus(2);
        }
        updateTabVisibility();
    }

    public void showLoading2() {
        if (pagerAdapter.getCategories() != null && pagerAdapter.getCategories().size() == 0) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setStatus(0);
        }
        updateTabVisibility();
    }

    @Override
    public void onCategoriesLoaded(List<MusicCategory> categories, boolean refresh) {
        if (categories != null && categories.size() > 0) {
            statusView.setVisibility(View.GONE);
            pagerAdapter.setCategories(categories);
            tabLayout.update();
            // With a local tab shown and, for example, three categories, page 1 is selected
            // instead of page 0.
            if (config.isShowLocal() && categories.size() > 1) {
                viewPager.setCurrentItem(1);
            }

            updateTabVisibility();
        } else {
            showLoading2();
        }
    }

    private void updateTabVisibility() {
        // For example, one category hides the tab strip and two or more show it.
        if (pagerAdapter.getCategories() != null && pagerAdapter.getCategories().size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 33 is the request code used when opening search; other codes only go to the superclass.
        if (requestCode == 33) {
            if (resultCode == RESULT_OK) {
                MusicEntry entry = MusicSearchActivity.getMusicEntryFromIntent(
                        data);
                applyMusic(entry);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Always finishes with RESULT_OK, carrying the current selection even when it is null.
        Intent intent = new Intent();
        intent.putExtra("key_default_result", selectedEntry);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
