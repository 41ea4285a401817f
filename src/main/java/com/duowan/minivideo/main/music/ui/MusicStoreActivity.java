/*
 * Hosts the music library screen. It reads the recording length, the entry path and a preferred
 * tab id from the launching intent, asks MusicCoreService for navigation tabs, and builds one
 * pager page per entry when MusicNavInfoEvent or MusicNavInfoErrorEvent arrives on the plugin bus.
 * Switching tabs, opening search and opening local music all stop playback first: they clear the
 * service's playing flag and post a NORMAL play-state event and a playback event. A clip response
 * opens the clip dialog, and onMusicSelected either starts RecordActivity or returns the choice as
 * the activity result before finishing. The service's active and foreground flags follow the
 * activity lifecycle, and the event binder lives from onCreate to onDestroy.
 */
package com.duowan.minivideo.main.music.ui;

import com.bi.musicstore.music.MusicStoreNavInfo;
import com.duowan.baseui.basecomponent.BusEventBinder;
import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.common.NoDataFragment;
import com.duowan.baseui.viewpager.SelectedViewPager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.events.CameraRecordFinishEvent;
import com.duowan.minivideo.main.events.MusicClipResponseEvent;
import com.duowan.minivideo.main.events.MusicNavInfoErrorEvent;
import com.duowan.minivideo.main.events.MusicNavInfoEvent;
import com.duowan.minivideo.main.events.MusicPlayStateEvent;
import com.duowan.minivideo.main.events.MusicPlaybackEvent;
import com.duowan.minivideo.main.music.MusicReportHelper;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 音乐库首页
 */
public class MusicStoreActivity extends BaseActivity implements BackPressListener {

    private static final String TAG = "MusicStoreActivity";
    /**
     * Kept in a static field so that onPause removes the exact object that onResume posted.
     */
    private static final Runnable RESUME_PLAYBACK = MusicStoreActivity::resumeMusicPlayback;

    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager viewPager;
    private MusicStorePagerAdapter pagerAdapter;

    private View internetStateView;

    private MusicStoreLocalMusic localMusicFragment;
    private MusicStoreSearchFragment searchFragment;

    /**
     * Recording length from the caller, 20 when the extra is absent; it is passed to the clip
     * dialog in onMusicClipResponse.
     */
    private int videoDuration;
    /**
     * Entry-path tag from the intent. It feeds every report's source, the local-music keyword and
     * the stop-music check in onDestroy, and it decides where onMusicSelected sends the selection.
     */
    private String musicFromPath;
    /**
     * Tab id to open first; -1 when the caller supplies none, in which case selectNavTab usually
     * lands on the tab with id 1.
     */
    private int defaultNavigateId = -1;

    private EventBinder eventBinder12;

    private MusicClipCompoent clipComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soda_musicstore);

        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        videoDuration = getIntent().getIntExtra("record_duration", 20);
        musicFromPath = getIntent().getStringExtra("music_from_path");
        defaultNavigateId = getIntent().getIntExtra("music_default_navigate_id", -1);
        initView();

        // The answer arrives later as onNavInfoResponse or onNavInfoError; only then is a pager
        // adapter attached.
        ServiceLocator.getCore(MusicCoreService.class).requestNavInfo(1, 1, 10);

        // Both dialogs are created once here and reused by the local-music and search clicks, so
        // those clicks depend on onCreate having finished.
        localMusicFragment = MusicStoreLocalMusic.newInstance();
        localMusicFragment.setKeyword(musicFromPath);
        searchFragment = MusicStoreSearchFragment.newInstance();
        // onDestroy sets this flag back to false.
        ServiceLocator.getCore(MusicCoreService.class).setMusicStoreActive(true);
        MusicReportHelper.reportEnter(MusicReportHelper.getFromSource(musicFromPath));

        if (eventBinder12 == null) {
            eventBinder12 = new BusEventBinder<>();
        }
        // Events are delivered to this activity from here until unBindEvent in onDestroy.
        eventBinder12.bindEvent(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        internetStateView = findViewById(R.id.internet_state);
        internetStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Tries the wireless settings screen first. If no activity resolves it, the intent
                // becomes the general settings screen, and a failed start is only logged.
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.WirelessSettings"));
                intent.setAction("android.intent.action.VIEW");
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    MLog.info(TAG, "resolveActivity null --" + intent);
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                try {
                    startActivity(intent);
                } catch (Throwable e) {
                    MLog.error(TAG, e);
                }
            }
        });
        setupTitleBar();

        viewPager = (SelectedViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.video_music_tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(false);
        tabStrip.setUnderlineShaderColors(Color.parseColor("#00ff90"), Color.parseColor("#00ff90"));
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // Lives in this listener, so the first selection after the listener is installed is
            // not reported as a tab choice; every later selection is.
            private boolean hasInit = false;

            @Override
            public void onPageSelected(int lastPosition, int position) {
                MLog.info(TAG, "onPageSelected : " + position);

                //停止当前播放的音乐
                ServiceLocator.getCore(MusicCoreService.class).setPlaying(false);
                // The same three-step stop (clear playing, post a NORMAL state with id 0, post a
                // playback event) also runs before search and before local music.
                PluginBus.INSTANCE.get().post(new MusicPlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
                PluginBus.INSTANCE.get().post(new MusicPlaybackEvent(false));

                // The bounds check skips reporting when the position is past the adapter's current
                // list.
                if (hasInit && pagerAdapter.getData() != null && position < pagerAdapter.getData().size()) {
                    MusicStoreNavInfo MusicStoreNavInfo = pagerAdapter.getData().get(position);
                    MusicReportHelper.reportTabSelected(MusicReportHelper.getFromSource(musicFromPath),
                            String.valueOf(MusicStoreNavInfo.id));
                }
                hasInit = true;
            }
        });
    }

    // 设置标题栏
    private void setupTitleBar() {
        findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.titlebar_right).setOnClickListener(view -> onTitleRightClick(view));
        TextView searchTv = (TextView) findViewById(R.id.music_search_tv);
        Drawable drawable = getResources().getDrawable(R.drawable.music_search_smart_icon);
        // setCompoundDrawables uses the drawable's bounds as set, so they are given the intrinsic
        // size here; without them the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        searchTv.setCompoundDrawables(drawable, null, null, null);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //停止当前播放的音乐
                ServiceLocator.getCore(MusicCoreService.class).setPlaying(false);
                PluginBus.INSTANCE.get().post(new MusicPlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
                PluginBus.INSTANCE.get().post(new MusicPlaybackEvent(false));

                searchFragment.show(getSupportFragmentManager(), "MusicStoreSearchFragment");
                MusicReportHelper.reportSearchClick(MusicReportHelper.getFromSource(musicFromPath));
            }
        });
    }

    private void onTitleRightClick(View view) {
        // Local music needs both storage permissions. Playback is stopped and the local list shown
        // only on grant, while the click below is reported whether or not permission is granted.
        requestPermissions(new BaseActivity.PermissionResultCallback() {
            @Override
            public void onGranted() {
                //停止当前播放的音乐
                ServiceLocator.getCore(MusicCoreService.class).setPlaying(false);
                PluginBus.INSTANCE.get().post(new MusicPlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
                PluginBus.INSTANCE.get().post(new MusicPlaybackEvent(false));

                localMusicFragment.show(getSupportFragmentManager(), "MusicStoreCacheFragment");
            }

            @Override
            public void onDenied() {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MusicReportHelper.reportLocalClick(MusicReportHelper.getFromSource(musicFromPath));
    }

    /**
     * Each call builds a new adapter and rebinds the tab strip. An empty list leaves the new
     * adapter with zero pages, because its setNavInfos ignores blank input.
     */
    public void setNavInfos(List<MusicStoreNavInfo> navInfos) {

        pagerAdapter = new MusicStorePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setNavInfos(navInfos);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(2);

        selectNavTab(navInfos);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The offline banner is only hidden here, once the network is up; nothing in this class
        // shows it again.
        if (isNetworkAvailable()) {
            internetStateView.setVisibility(View.GONE);
        }

        // The foreground flag is set 200 ms after resume, while onPause clears it at once and
        // drops a set still pending. A static method reference keeps the delayed task from
        // holding this activity.
        YYTaskExecutor.postToMainThread(RESUME_PLAYBACK, 200L);
    }

    private static void resumeMusicPlayback() {
        ServiceLocator.getCore(MusicCoreService.class).setForeground(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        YYTaskExecutor.removeRunnableFromMainThread(RESUME_PLAYBACK);
        ServiceLocator.getCore(MusicCoreService.class).setForeground(false);
    }

    /**
     * Tab chosen by selectNavTab. It keeps its previous value, 0 at first, when neither the
     * default id nor id 1 is present.
     */
    private int index = 0;

    /**
     * Prefers the first tab whose id equals defaultNavigateId, then the first tab with id 1, and
     * otherwise keeps index. Example: with ids [-200, 1, 5], a defaultNavigateId of 5 selects
     * index 2, and a defaultNavigateId of -1 selects index 1.
     */
    public void selectNavTab(List<MusicStoreNavInfo> musicStoreNavInfos) {
        if (null != viewPager) {
            int idIndex = -1;
            int type1Index = -1;
            for (MusicStoreNavInfo MusicStoreNavInfo : musicStoreNavInfos) {
                if (defaultNavigateId == MusicStoreNavInfo.id && idIndex < 0) {
                    idIndex = musicStoreNavInfos.indexOf(MusicStoreNavInfo);
                }
                if (1 == MusicStoreNavInfo.id && type1Index < 0) {
                    type1Index = musicStoreNavInfos.indexOf(MusicStoreNavInfo);
                }
            }
            if (idIndex >= 0) {
                index = idIndex;
            } else if (type1Index >= 0) {
                index = type1Index;
            }
            viewPager.setCurrentItem(index, true);
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onNavInfoResponse(MusicNavInfoEvent event) {
        // An empty list still goes through setNavInfos, giving a pager with no pages, and then the
        // no-data status view covers the status area.
        List<MusicStoreNavInfo> MusicStoreNavInfos = event.getNavInfos();
        MLog.info(TAG, "jdoe-musicstore onRequestMusicStoreNavInfo navInfo size() = %d ", MusicStoreNavInfos.size());
        setNavInfos(MusicStoreNavInfos);
        if (BlankUtil.isBlank(MusicStoreNavInfos)) {
            showStatusView(R.drawable.no_data, getString(R.string.music_no_data));
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onNavInfoError(MusicNavInfoErrorEvent event) {
        MLog.info(TAG, "jdoe-musicstore onRequestMusicStoreNavInfoError error = " + event.getError());
        // An error is handled as an empty list, so the pager is still attached with no pages
        // before the network-less status view is shown.
        List<MusicStoreNavInfo> MusicStoreNavInfos = new ArrayList<>();
        setNavInfos(MusicStoreNavInfos);
        if (BlankUtil.isBlank(MusicStoreNavInfos)) {
            showStatusView(R.drawable.no_wifi, getString(R.string.str_network_less));
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicClipResponse(MusicClipResponseEvent event) {
        MusicStoreInfoData musicInfo = event.getMusicInfo();
        // Only an item with a non-empty path opens the clip dialog; otherwise the event is
        // ignored.
        if (musicInfo != null && !StringUtils.isEmpty(musicInfo.musicPath)) {

            MLog.info(TAG, "jdoe-musicstore onMusicClipResponse musicPath = " + musicInfo.musicPath);
            // The dialog gets the recording length from the intent so the clip can be cut to fit
            // it.
            clipComponent = MusicClipCompoent.newInstance(musicInfo, videoDuration, this, true, 0);
            if (!clipComponent.isShowing()) {
                clipComponent.show(getSupportFragmentManager(), "MusicClipCompoent");
            }
        }
    }

    @BusEvent(sync = true)
    public void onCameraRecordFinish(CameraRecordFinishEvent event) {
        // Closes the music library once a recording has finished, unless the fragment manager is
        // already destroyed.
        if (!getSupportFragmentManager().isDestroyed()) {
            MLog.info(TAG, "finishCameraRecordFromMusic.");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearPlaying and setMusicStoreActive(false) run for every entry path; only stopMusic
        // depends on where the user came from.
        ServiceLocator.getCore(MusicCoreService.class).clearPlaying();
        ServiceLocator.getCore(MusicCoreService.class).setMusicStoreActive(false);
        if (!"music_from_edit".equals(musicFromPath)) {
            //从非编辑页面进音乐库，需要停止音乐
            ServiceLocator.getCore(MusicCoreService.class).stopMusic();
        }
        if (eventBinder12 != null) {
            // Matches the bind in onCreate, so bus events stop reaching the destroyed activity.
            eventBinder12.unBindEvent();
        }
    }

    /**
     * Maps each navigation entry to one page: id -200 yields the favorites page, and any other id
     * yields a MusicStoreFragment built from that entry. The adapter keeps its own list and copies
     * entries into it.
     */
    private class MusicStorePagerAdapter extends FragmentStatePagerAdapter {
        private List<MusicStoreNavInfo> navInfos = new ArrayList<>();

        MusicStorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (navInfos != null) {
                MusicStoreNavInfo MusicStoreNavInfo = navInfos.get(position);
                if (-200 == MusicStoreNavInfo.id) {
                    return MusicStoreFavoriteFragment.newInstance();
                } else {
                    return MusicStoreFragment.newInstance(MusicStoreNavInfo);
                }
            } else {
                return new Fragment();
            }
        }

        @Override
        public int getCount() {
            return navInfos.size();
        }

        public List<MusicStoreNavInfo> getData() {
            return navInfos;
        }

        /**
         * A null or empty list is ignored, leaving the previous entries and skipping
         * notifyDataSetChanged.
         */
        public void setNavInfos(List<MusicStoreNavInfo> musicStoreNavInfos) {
            if (!BlankUtil.isBlank(musicStoreNavInfos)) {
                navInfos.clear();
                navInfos.addAll(musicStoreNavInfos);
                notifyDataSetChanged();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The tab strip shows each entry's name as the tab label.
            return navInfos.get(position).name;
        }
    }

    @Override
    public void onMusicItemChanged(MusicStoreInfoData musicInfo, int local) {
    }

    @Override
    public void onMusicSelected(MusicStoreInfoData musicInfo, int startTime, int duration, int reportFrom) {
        ServiceLocator.getCore(MusicCoreService.class).playMusic("", false);
        Intent intent = new Intent();
        if (musicInfo != null) {
            intent.putExtra("music_info", musicInfo);
        }
        // Negative start time or duration values are left out of the intent rather than sent.
        if (startTime >= 0) {
            intent.putExtra("music_start_time", startTime);
        }
        if (duration >= 0) {
            intent.putExtra("music_record_duration", duration);
        }

        // Main and push entries open RecordActivity directly with the selection; every other entry
        // hands it back to the caller as RESULT_OK.
        if ("music_from_main".equals(musicFromPath) || "music_from_push".equals(musicFromPath)) {
            intent.setClass(BasicConfig.getInstance().getAppContext(), RecordActivity.class);
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
        // An item with a position reports it 1-based (position 4 is reported as 5); otherwise the
        // entry source and reportFrom are reported.
        if (musicInfo != null && musicInfo.position != -1) {
            MusicReportHelper.reportMusicSelectedAt(musicInfo.position + 1, musicInfo.id + "", "2");
        } else if (musicInfo != null) {
            MusicReportHelper.reportMusicSelected(MusicReportHelper.getFromSource(musicFromPath), String.valueOf(musicInfo.id), String.valueOf(reportFrom));
        }
    }

    public String getMusicFromPath() {
        return musicFromPath;
    }

    public int getVideoDuration() {
        return videoDuration;
    }


    /**
     * ==============基于状态设计的空页面================
     */

    public void showStatusView(int drawableRes, CharSequence message) {

        // Returns early once the activity is no longer alive. commitAllowingStateLoss lets the
        // replace go through even after state has been saved.
        if (!isActivityAlive()) {
            return;
        }

        // The status container comes from the baseui layout; if the current layout lacks it, the
        // call is only logged.
        View view = findViewById(com.duowan.baseui.R.id.status_layout);
        if (view == null) {
            MLog.error("MusicStoreActivity", "rsmith, had not set layout id ");
            return;
        }

        Fragment targetFragment = NoDataFragment.newInstance(drawableRes, message);
        getSupportFragmentManager().beginTransaction().replace(view.getId(), targetFragment,
                "STATUS_TAG").commitAllowingStateLoss();
    }

}
