/*
 * Runs the music store screen. onCreate reads the launch extras (record duration, entry path,
 * default tab id), configures the shared IMusicStoreCore component, and builds a three-tab
 * ViewPager whose fragments come from NavPagerAdapter. Before a tab switch, search, upload or
 * category screen, it calls playMusic(false) and posts a NORMAL PlayStateMessage and a false
 * FlagMessage so pages can reset their play UI. Clip events from the bus open a MusicClipCompoent,
 * and onMusicActionDone either starts the recording screen or returns the pick as the result.
 * Child screens use request code 33, and their RESULT_OK is forwarded. onDestroy resets the core
 * and tears down the adapter.
 */
package com.bi.musicstore.music.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.basecomponent.BaseComponent;
import com.bi.baseui.viewpager.SelectedViewPager;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.MusicReporter;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreNavInfo;
import com.bi.musicstore.music.OnMusicActionListener;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.NavInfoMessage;
import com.bi.musicstore.music.event.PlayStateMessage;
import com.bi.musicstore.music.event.SelectedInfoMessage;
import com.dralavo.arch.ComponentRegistry;
import com.google.android.material.tabs.TabLayoutEx;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class MusicStoreActivity extends BaseActivity implements OnMusicActionListener {

    /**
     * Clicking this view opens the wireless settings. onResume hides it whenever isPageValid()
     * returns true.
     */
    private View mInternetStateView;
    /**
     * 子页面选中的id
     */
    private int mSelectedIndex = 0;
    /**
     * 录屏可编辑时长
     */
    private int mRecordDuration;
    /**
     * 音乐从哪个页面进入
     */
    private String mMusicFromPath;
    private boolean pendingAutoPlay = false;
    /**
     * A new dialog instance is stored here on every clip event that carries a non-empty music
     * path.
     */
    private MusicClipCompoent musicClipCompoent;
    /**
     * Created and configured in createEnvSettingsDialog and released in onDestroy.
     */
    com.gyf.barlibrary.ImmersionBar immersionBar;

    private TabLayoutEx tabLayout;
    private SelectedViewPager viewPager;

    /**
     * Stays -1 when the launch intent has no default id. setNavInfos compares it with each tab id.
     */
    private int defaultNavigateId = -1;
    private MusicStoreActivity.NavPagerAdapter adapter;
    /**
     * The same object is posted in onResume and removed in onPause. Removal matches the runnable
     * by identity, so both calls must use this single instance.
     */
    private static final Runnable RESTORE_PLAY_MUSIC = MusicStoreActivity::restorePlayMusicDelayed;

    /**
     * Has three pages: local music at position 0, the default tab at position 1 and the
     * collected music at position 2.
     * Fragments are created on first request and cached by position.
     */
    private class NavPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * The list order fixes each tab's position. It is set to null by clearFragmentsAndNavs,
         * after which getCount returns 0 and getItem returns a bare Fragment.
         */
        private List<MusicStoreNavInfo> navInfos = new ArrayList<>();
        /**
         * The tab constants all share id 0, so the fragment lookup tells them apart by object
         * identity, not by id.
         */
        private final MusicStoreNavInfo LOCAL_MUSIC_NAV = new MusicStoreNavInfo(0, getString(R.string.local_music_tab_name), "");
        private final MusicStoreNavInfo DEFAULT_MUSIC_NAV = new MusicStoreNavInfo(0, getString(R.string.default_music_tab_name), "");
        private final MusicStoreNavInfo COLLECT_MUSIC_NAV = new MusicStoreNavInfo(0, getString(R.string.collect_music_tab_name), "");
        /**
         * Caches fragments by pager position, so each position gets its fragment created only
         * once.
         */
        private SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();
        /**
         * Constructor.
         *
         * @param fm The FragmentManager to interact with fragments associated
         *           with this adapter's ViewPager.
         */
        NavPagerAdapter(FragmentManager fm) {
            super(fm);
            // The positions are fixed here: 0 is local music, 1 is the default tab and 2 is the
            // collection.
            navInfos.add(0, LOCAL_MUSIC_NAV);
            navInfos.add(1, DEFAULT_MUSIC_NAV);
            navInfos.add(2, COLLECT_MUSIC_NAV);
        }

        public List<MusicStoreNavInfo> getNavInfos() {
            // Returns a copy, so a caller that changes the returned list leaves the adapter's tabs
            // as they are.
            return new ArrayList<>(navInfos);
        }

        @Override
        public Fragment getItem(int position) {
            if (navInfos != null) {
                MusicStoreNavInfo info = navInfos.get(position);
                // The cache is checked first. Repeated calls, such as the two in onPageSelected,
                // therefore get the same fragment back instead of new ones.
                Fragment fragment = fragmentSparseArray.get(position);
                if (fragment == null) {
                    if (info == LOCAL_MUSIC_NAV) {
                        // The local tab receives the entry path, while the default tab receives
                        // its own nav info.
                        fragmentSparseArray.put(position, LocalMusicFragment.newInstance(mMusicFromPath));
                    } else if (info == DEFAULT_MUSIC_NAV) {
                        fragmentSparseArray.put(position, MusicFeaturedFragment.newInstance(info));
                    } else if (info == COLLECT_MUSIC_NAV) {
                        fragmentSparseArray.put(position, new MusicCollectionFragment());
                    }
                }
                return fragmentSparseArray.get(position);
            } else {
                return new Fragment();
            }
        }

        @Override
        public int getCount() {
            if (navInfos != null) {
                return navInfos.size();
            } else {
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab labels that setupWithViewPager shows in the TabLayoutEx.
            return navInfos.get(position).name;
        }

        /**
         * Clears and drops both the fragment cache and the tab list. Called from
         * showGoToSettingsDialog during onDestroy.
         */
        public void clearFragmentsAndNavs() {
            if (fragmentSparseArray != null) {
                fragmentSparseArray.clear();
                fragmentSparseArray = null;
                KLog.info("MusicStoreActivity","clean musicStore fragments adapter env");
            }
            if(navInfos != null) {
                navInfos.clear();
                navInfos = null;
            }
        }
    }

    /**
     * Configures the status bar: dark font, white color, and a Flyme font color. Before API 23
     * (M), the second statusBarColor call overrides white with the half-transparent color. init()
     * runs last so that all the settings are applied together.
     */
    private void createEnvSettingsDialog() {
        immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.flymeOSStatusBarFontColor(R.color.ms_color_666);
        immersionBar.statusBarColor(R.color.white);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarColor(R.color.ms_color_status_bar_half_transparent);
        }
        immersionBar.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView. Night mode is forced off before
        // super.onCreate, so the screen never uses the dark theme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_musicstore);

        createEnvSettingsDialog();

        // Record duration defaults to 20 and the default tab id to -1 when the extras are missing.
        mRecordDuration = getIntent().getIntExtra("record_duration", 20);
        mMusicFromPath = getIntent().getStringExtra("music_from_path");
        defaultNavigateId = getIntent().getIntExtra("music_default_navigate_id", -1);
        // Real clipping is enabled only for the three template and flow-image entry paths,
        // compared case-insensitively. A null or empty path gives false. onDestroy sets it back to
        // false.
        if (!TextUtils.isEmpty(mMusicFromPath) && (
                mMusicFromPath.equalsIgnoreCase("music_from_template") ||
                        mMusicFromPath.equalsIgnoreCase("music_from_flow_image") ||
                        mMusicFromPath.equalsIgnoreCase("music_from_template_maker"))) {
            ComponentRegistry.getComponent(IMusicStoreCore.class).setNeedRealClip(true);
        } else {
            ComponentRegistry.getComponent(IMusicStoreCore.class).setNeedRealClip(false);
        }
        showSettingsDialog();
        // Auto-play after download stays on while this screen exists and is switched off in
        // onDestroy.
        ComponentRegistry.getComponent(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        MusicReporter.reportTemplateMusicEntry(mMusicFromPath);
    }


    /**
     * Wires the network hint and the title bar, then builds the pager, the tabs and the initial
     * selection. It must run after setContentView, because every view here comes from
     * findViewById.
     */
    private void showSettingsDialog() {
        mInternetStateView = findViewById(R.id.internet_state);
        mInternetStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The wireless settings activity is targeted explicitly. If the package manager
                // cannot resolve it, the general settings screen is used instead.
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                intent.setComponent(cn);
                intent.setAction(Intent.ACTION_VIEW);
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    // no Wireless setting activity
                    MLog.info("MusicStoreActivity", "resolveActivity null --" + intent);
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                // startActivity can still throw even after the resolve check, so the failure is
                // logged instead of crashing the click.
                try {
                    startActivity(intent);
                } catch (Throwable ex) {
                    MLog.error("MusicStoreActivity", ex);
                }
            }
        });
        onWindowReady();

        viewPager = (SelectedViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayoutEx) findViewById(R.id.view_indicator);

        // Order matters here. The adapter must be attached before setupWithViewPager can read its
        // titles, and setNavInfos needs viewPager to be non-null.
        adapter = new NavPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Limit 2 keeps all three tabs' fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        setNavInfos(adapter.getNavInfos());

        // This listener is registered after setNavInfos, so the initial setCurrentItem does not
        // trigger the stop-and-report logic below.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MLog.info("MusicStoreActivity", "onPageSelected : " + position);

                ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(false);
                EventBus2.SlyBus.post(new PlayStateMessage(0L, IMusicStoreClient.PlayState.NORMAL));
                EventBus2.SlyBus.post(new FlagMessage(false));
                // Tabs are reported from 1 to 3. For example, the default tab at position 1 is
                // reported as "2".
                MusicReporter.reportMusicSelect(String.valueOf(position + 1));
                // getItem returns the cached fragment, so onSelected reaches the instance already
                // on screen, and only fragments that are BaseComponents get it.
                if (adapter.getItem(position) instanceof BaseComponent) {
                    ((BaseComponent) adapter.getItem(position)).onSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 窗口初始化完成，设置监听等
     */
    private void onWindowReady() {
        findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.titlebar_right).setOnClickListener(view -> onUploadClick(view));

        TextView textView = (TextView) findViewById(R.id.music_search_tv);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(false);
                EventBus2.SlyBus.post(new PlayStateMessage(0L, IMusicStoreClient.PlayState.NORMAL));
                EventBus2.SlyBus.post(new FlagMessage(false));
                MusicReporter.reportSearchPageClick();
                // Request code 33 links the search result back to onActivityResult, which forwards
                // its RESULT_OK.
                MusicStoreSearchActivity.start(MusicStoreActivity.this, 33, mMusicFromPath, mRecordDuration);
                MusicReporter.reportSearchStart(MusicReporter.toMusicFromCode(mMusicFromPath));
            }
        });
    }

    private void onUploadClick(View view) {
        // Both storage permissions are requested. Only the granted path stops playback and opens
        // the upload screen, also with code 33. A denial does nothing.
        requestPermissions(new PermissionCallback() {
            @Override
            public void hasPermission() {
                ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(false);
                EventBus2.SlyBus.post(new PlayStateMessage(0L, IMusicStoreClient.PlayState.NORMAL));
                EventBus2.SlyBus.post(new FlagMessage(false));

                UploadMusicActivity.UploadLauncher.start(MusicStoreActivity.this, 33, mRecordDuration);
            }

            @Override
            public void noPermission() {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // This report runs right after the permission request is made, whatever its outcome.
        com.bi.musicstore.music.MusicReporter.reportSearchEnd(mMusicFromPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPageValid()) {
            mInternetStateView.setVisibility(View.GONE);
        }
        // Playback restore is delayed by 200 ms. onPause turns the restore flag off again and
        // drops a restore still pending.
        YYTaskExecutor.postToMainThread(RESTORE_PLAY_MUSIC, 200l);
    }

    /**
     * Static so the posted task holds no reference to the activity.
     */
    private static void restorePlayMusicDelayed() {
        // Runs on the main thread 200 ms after onResume, unless onPause removes it first.
        ComponentRegistry.getComponent(IMusicStoreCore.class).restorePlayMusic(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending restore is removed before the false call. Otherwise a restore still queued
        // would run later and switch restoring back on after the pause.
        YYTaskExecutor.removeRunnableFromMainThread(RESTORE_PLAY_MUSIC);
        ComponentRegistry.getComponent(IMusicStoreCore.class).restorePlayMusic(false);
    }

    /**
     * Picks the tab whose id equals defaultNavigateId, else the first with id 1, else keeps the
     * current index. A non-empty list then adds 1. Example: the built-in tabs with
     * defaultNavigateId -1 match nothing, so 0 becomes 1 and the default tab opens.
     */
    public void setNavInfos(List<MusicStoreNavInfo> pNavInfos) {
        // Does nothing once showGoToSettingsDialog has set viewPager to null.
        if (viewPager != null) {
            int navigatePositionByIdInFragList = -1, originNavigatePositionByIdInFragList = -1;
            for (MusicStoreNavInfo navInfo : pNavInfos) {
                // The < 0 guards keep the first match for each rule, so later tabs with the same
                // id are ignored.
                if (defaultNavigateId == navInfo.id && navigatePositionByIdInFragList < 0) {
                    navigatePositionByIdInFragList = pNavInfos.indexOf(navInfo);
                }
                if (1 == navInfo.id && originNavigatePositionByIdInFragList < 0) {
                    originNavigatePositionByIdInFragList = pNavInfos.indexOf(navInfo);
                }
            }
            if (navigatePositionByIdInFragList >= 0) {
                mSelectedIndex = navigatePositionByIdInFragList;
            } else if (originNavigatePositionByIdInFragList >= 0) {
                mSelectedIndex = originNavigatePositionByIdInFragList;
            }

            // mSelectedIndex is a field, so when nothing matches, the +1 is added to whatever
            // index the previous call left.
            if(pNavInfos.size()>0)
                mSelectedIndex += 1;

            viewPager.setCurrentItem(mSelectedIndex, true);
        }

    }

    /**
     * 音乐裁剪事件
     *
     * @param message
     */
    @MessageBinding
    public void onMusicClipResponse(SelectedInfoMessage message) {
        MusicStoreInfoData musicStoreInfoData = message.getInfoData();
        // A missing info object or an empty music path is ignored, so no dialog opens.
        if (musicStoreInfoData != null && !StringUtils.isEmpty(musicStoreInfoData.musicPath)) {
            MLog.info("MusicStoreActivity", "jdoe-musicstore onMusicClipResponse musicPath = " + musicStoreInfoData.musicPath);

            // The dialog gets the full record duration and the entry path. This activity receives
            // its result through onMusicActionDone.
            musicClipCompoent = MusicClipCompoent.newInstance(musicStoreInfoData, mRecordDuration, MusicStoreActivity.this, true, 0, mMusicFromPath);
            if (!musicClipCompoent.isShowing()) {
                musicClipCompoent.show(this.getSupportFragmentManager(), "MusicClipCompoent");
            }
        }
    }


    /**
     * 进入列表子页面
     */
    @MessageBinding
    public void onOpenMusicNavTab(NavInfoMessage navInfoMessage) {
        MusicStoreNavInfo musicStoreNavInfo = navInfoMessage.getNavInfo();

        // A message without nav info is ignored.
        if (musicStoreNavInfo != null) {
            MLog.info("MusicStoreActivity", "onOpenMusicNavTab musicPath = " + musicStoreNavInfo.id + " " + musicStoreNavInfo.name);

            ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(false);
            EventBus2.SlyBus.post(new PlayStateMessage(0L, IMusicStoreClient.PlayState.NORMAL));
            EventBus2.SlyBus.post(new FlagMessage(false));

            MusicReporter.reportNavTabClick(mMusicFromPath, "" + musicStoreNavInfo.id);
            // The category screen is started with code 33, so its RESULT_OK is forwarded by
            // onActivityResult.
            MusicStoreCategoryActivity.start(MusicStoreActivity.this, 33, mMusicFromPath, mRecordDuration, musicStoreNavInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the core state that onCreate changed. The play state is kept only when the entry
        // path is "music_from_edit".
        ComponentRegistry.getComponent(IMusicStoreCore.class).resetCachedMusicState();
        ComponentRegistry.getComponent(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(false);
        if (!"music_from_edit".equals(mMusicFromPath)) {
            ComponentRegistry.getComponent(IMusicStoreCore.class).releasePlayState();
        }
        ComponentRegistry.getComponent(IMusicStoreCore.class).setNeedRealClip(false);

        // Tears down the adapter's fragments and tabs, and drops the pager reference.
        showGoToSettingsDialog();

        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    public String initHuaweiGestureBoost() {
        // Returns the entry path from the launch intent. It is null when the extra was absent.
        return mMusicFromPath;
    }

    public int dispatchInitialized() {
        // Returns the record duration, which is 20 unless the launch intent set it.
        return mRecordDuration;
    }

    public void showGoToSettingsDialog() {
        KLog.info("MusicStoreActivity", "clean musicStore env");
        if (adapter != null) {
            adapter.clearFragmentsAndNavs();
        }
        if (viewPager != null) {
            // With viewPager null, any later setNavInfos call does nothing.
            viewPager = null;
        }
    }

    @Override
    public void onMusicActionDone(MusicStoreInfoData musicStoreInfoData, int musicStartTime, int musicRecordDuration, int useType) {
        // Local music is reported only when isLocalMusic equals 1.
        if(musicStoreInfoData != null && musicStoreInfoData.isLocalMusic == 1) {
            MusicReporter.reportLocalMusicCutClick(mMusicFromPath, musicStoreInfoData.name);
        }

        ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic("", false);
        Intent retIntent = new Intent();
        if(musicStoreInfoData != null) {
            retIntent.putExtra("music_info", musicStoreInfoData);
        }
        // Negative start times and durations are treated as absent and left out of the result.
        if(musicStartTime >= 0) {
            retIntent.putExtra("music_start_time", musicStartTime);
        }
        if(musicRecordDuration >= 0) {
            retIntent.putExtra("music_record_duration", musicRecordDuration);
        }
        // For the main and push entry paths, the recording screen is started directly with
        // source_from "99". Every other path returns the intent to the caller with RESULT_OK. Both
        // cases then finish.
        if ("music_from_main".equals(mMusicFromPath)||"music_from_push".equals(mMusicFromPath)) {
            retIntent.setClassName(getPackageName(), "com.bi.minivideo.main.camera.record.RecordActivity");
            retIntent.putExtra("source_from", "99");
            startActivity(retIntent);
        } else {
            setResult(RESULT_OK, retIntent);
        }
        finish();
        if (musicStoreInfoData != null) {
            // The use report is sent only when info is present, and it runs after finish() has
            // been called.
            MusicReporter.reportMusicUseClick(mMusicFromPath, String.valueOf(musicStoreInfoData.id), String.valueOf(useType));
        }
    }

    @Override
    public void onMusicActionClose(MusicStoreInfoData musicStoreInfoData, int closedType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for code 33 is forwarded. The child's data becomes this screen's result
        // and the screen closes. Any other result leaves the store open.
        if (requestCode == 33 && resultCode == RESULT_OK) {
            KLog.info("MusicStoreActivity", "musicStoreActivityResult==");
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
