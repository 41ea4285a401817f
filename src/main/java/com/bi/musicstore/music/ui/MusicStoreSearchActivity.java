/*
 * Hosts the music search screen, started for a result through start(), and hands the chosen clip
 * back to its caller. onCreate reads the record duration and source key from the launch intent,
 * registers on the SlyBus and attaches the search fragment. A SelectedInfoMessage from the bus
 * opens a MusicClipCompoent dialog with this activity as its listener. The dialog then calls
 * onMusicActionDone, which builds a RESULT_OK intent with the clip extras, reports the click and
 * finishes. Bus registration in onCreate is matched by unregister in onDestroy.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.musicstore.R;
import com.bi.musicstore.music.MusicReporter;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.OnMusicActionListener;
import com.bi.musicstore.music.event.SelectedInfoMessage;
import com.bi.musicstore.music.util.ClickThrottle;
import com.gyf.barlibrary.ImmersionBar;
import com.yy.mobile.util.FP;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

/**
 * 搜索音乐页面
 *
 */
public class MusicStoreSearchActivity extends BaseActivity implements OnMusicActionListener {

    public static String TAG = "MusicStoreSearchActivity";
    /**
     * Fallback of 20; onCreate replaces it with the "record_duration" extra, using the same
     * fallback.
     */
    private int recordDuration = 20;
    private String musicFromPath = "";
    ImmersionBar immersionBar;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void start(Activity activity, int requestCode, String fromKey, int recordDuration) {
        Intent intent = new Intent(activity, MusicStoreSearchActivity.class);
        intent.putExtra("record_duration", recordDuration);
        intent.putExtra("music_from_path", fromKey);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initHuaweiGestureBoost() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.flymeOSStatusBarFontColor(R.color.ms_color_666);
        immersionBar.statusBarColor(R.color.white);
        // Below Android M this second statusBarColor call replaces the white set just above; none
        // of the settings take effect until init().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarColor(R.color.ms_color_status_bar_half_transparent);
        }
        immersionBar.init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_music);
        initHuaweiGestureBoost();

        EventBus2.SlyBus.register(this);

        recordDuration = getIntent().getIntExtra("record_duration", 20);
        // Becomes null when the caller sent no "music_from_path" extra, since getStringExtra
        // returns null for a missing key.
        musicFromPath = getIntent().getStringExtra("music_from_path");
        MusicStoreSearchFragment musicStoreSearchFragment = MusicStoreSearchFragment.newInstance(musicFromPath, recordDuration);

        // After recreation the fragment manager restores the earlier fragment under this tag, so
        // adding again would stack a duplicate; the new instance built above is then simply
        // unused.
        if (getSupportFragmentManager().findFragmentByTag("MusicStoreSearchFragment") == null) {

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, musicStoreSearchFragment, "MusicStoreSearchFragment").commit();
        } else {
            KLog.e(TAG, "find tag not empty onCreate");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.SlyBus.unregister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onMusicActionDone(MusicStoreInfoData me, int recordStartTime, int recordLength, int position) {

        Intent intent = new Intent();
        intent.setClassName(this, "com.bi.minivideo.main.camera.record.RecordActivity");
        // Negative start time or length means the value is left out, so the receiver sees no extra
        // rather than a negative number.
        if (me != null) {
            intent.putExtra("music_info", me);
        }
        if (recordStartTime >= 0) {
            intent.putExtra("music_start_time", recordStartTime);
        }
        if (recordLength >= 0) {
            intent.putExtra("music_record_duration", recordLength);
        }
        setResult(Activity.RESULT_OK, intent);

        // Position and music id are reported as strings, with an empty id when no music was
        // passed.
        MusicReporter.reportSearchCutClick(this.musicFromPath, "" + position, me == null ? "" : "" + me.id);
        finish();
    }

    @MessageBinding
    public void onMusicClipResponse(SelectedInfoMessage message) {

        // Rapid repeated selections are ignored, so one burst of taps opens at most one dialog.
        if (ClickThrottle.isTooFrequent()) {
            return;
        }

        MusicStoreInfoData data = message.getInfoData();
        // A selection with no local music path opens no clip dialog.
        if (data == null || FP.empty(data.musicPath)) {
            return;
        }

        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("MusicClipCompoent");
        // The tag lookup keeps a second clip dialog from opening while one is already shown.
        if (fragmentByTag == null) {
            MusicClipCompoent clipCompoent = MusicClipCompoent.
                    newInstance(data, Math.min(recordDuration, data.musicDuration), this, true, 0);
            clipCompoent.show(getSupportFragmentManager(), "MusicClipCompoent");
        }

        KLog.i(TAG, "onMusicClipResponse path:%s", data.musicPath);
    }

    /**
     * Closing the clip dialog needs no action here; the search page stays open.
     */
    @Override
    public void onMusicActionClose(MusicStoreInfoData data, int position) {}
}
