/*
 * Shows one music category in a MusicStoreTypeFragment. start() puts the record duration, entry
 * path and category nav info into an intent and launches it for a result. onCreate reads them back
 * and adds the fragment. The activity subscribes to the message bus in onCreate and unsubscribes
 * in onDestroy. Clip events open a clip dialog, and a confirmed clip is returned with RESULT_OK,
 * which MusicStoreActivity forwards through its own onActivityResult.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.musicstore.R;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreNavInfo;
import com.bi.musicstore.music.OnMusicActionListener;
import com.bi.musicstore.music.event.SelectedInfoMessage;
import com.bi.musicstore.music.util.ClickThrottle;
import com.yy.mobile.util.FP;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class MusicStoreCategoryActivity extends BaseActivity implements OnMusicActionListener {
    public static String TAG = "MusicStoreSearchActivity";
    /**
     * 录屏可编辑时长
     */
    private int mRecordDuration = 20;
    /**
     * 音乐从哪个页面进入
     */
    private String mMusicFromPath = "";
    private MusicStoreNavInfo navInfo = null;

    com.gyf.barlibrary.ImmersionBar immersionBar;

    public static void start(Activity activity, int requestCode, String musicFromPath, int recordDuration, MusicStoreNavInfo item) {
        Intent intent = new Intent(activity, MusicStoreCategoryActivity.class);
        intent.putExtra("record_duration", recordDuration);
        intent.putExtra("music_from_path", musicFromPath);
        // The whole nav info object travels under "nav_id" and is read back with
        // getParcelableExtra.
        intent.putExtra("nav_id", item);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Status bar setup: dark font and a white bar, with the half-transparent color overriding
     * white before API 23. init() must come last.
     */
    private void initHuaweiGestureBoost() {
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
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call turns on a process-wide AppCompat switch, not just one for this activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_category_music);
        initHuaweiGestureBoost();
        // After subscribing, the generated binder routes SelectedInfoMessage events to
        // onMusicClipResponse until onDestroy unsubscribes.
        EventBus2.SlyBus.subscribe(this);

        mRecordDuration = getIntent().getIntExtra("record_duration", 20);
        navInfo = getIntent().getParcelableExtra("nav_id");
        mMusicFromPath = getIntent().getStringExtra("music_from_path");

        // A fragment is created every time, but it is added only when no fragment with this tag
        // exists. After a recreation, the restored fragment stays, the new one is discarded, and
        // an error is logged.
        MusicStoreTypeFragment f = MusicStoreTypeFragment.newInstance(navInfo, mMusicFromPath, mRecordDuration);
        if (getSupportFragmentManager().findFragmentByTag(MusicStoreTypeFragment.logTag) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f, MusicStoreTypeFragment.logTag).commit();
        } else {
            KLog.error(TAG, "find tag not empty onCreate");
        }
    }

    @Override
    public void onMusicActionDone(MusicStoreInfoData musicStoreInfoData, int musicStartTime, int musicRecordDuration, int useType) {
        Intent retIntent = new Intent();
        // The component name goes on the returned intent, which is handed to the caller through
        // setResult and not started here.
        retIntent.setClassName(this, "com.bi.minivideo.main.camera.record.RecordActivity");
        if(musicStoreInfoData != null) {
            retIntent.putExtra("music_info", musicStoreInfoData);
        }
        // Negative start times and durations are left out of the result.
        if(musicStartTime >= 0) {
            retIntent.putExtra("music_start_time", musicStartTime);
        }
        if(musicRecordDuration >= 0) {
            retIntent.putExtra("music_record_duration", musicRecordDuration);
        }
        setResult(RESULT_OK, retIntent);
        finish();
    }

    @Override
    public void onMusicActionClose(MusicStoreInfoData musicStoreInfoData, int closedType) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the subscribe in onCreate, so the bus stops delivering to this activity.
        EventBus2.SlyBus.unSubscribe(this);

        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @MessageBinding
    public void onMusicClipResponse(SelectedInfoMessage selectedInfoMessage) {
        // Repeated events that arrive too close together are dropped before any work is done.
        if (ClickThrottle.isTooFrequent()) {
            return;
        }
        MusicStoreInfoData infoData = selectedInfoMessage.getInfoData();
        if (infoData != null && !FP.empty(infoData.musicPath)) {

            // The tag lookup keeps at most one clip dialog on screen at a time.
            if (getSupportFragmentManager().findFragmentByTag("MusicClipCompoent") == null) {
                // The clip length is capped by the track. For example, a record duration of 20 and
                // a music duration of 15 give 15.
                MusicClipCompoent musicClipDialog = MusicClipCompoent.newInstance(infoData, Math.min(mRecordDuration, infoData.musicDuration), this, true, 0);
                musicClipDialog.show(this.getSupportFragmentManager(), "MusicClipCompoent");
            }
            KLog.info(TAG, "onMusicClipResponse path:%s", infoData.musicPath);
        }
    }
}
