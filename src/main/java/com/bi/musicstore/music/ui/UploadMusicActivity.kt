/*
 * Hosts a music-picking screen opened for a result. It shows the uploaded-music fragment in
 * R.id.fragment_container and swaps in the local-file picker on onClickUpload, while back swaps it
 * out again. A chosen local file arrives as a SelectedInfoMessage on EventBus2 and opens a
 * MusicClipCompoent dialog whose clip length is capped by the record duration passed to start.
 * onMusicActionDone then returns the music, start time and duration as result extras and closes
 * the screen.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.bi.baseui.basecomponent.BaseActivity
import com.bi.baseui.basecomponent.BaseFragment
import com.bi.musicstore.R
import com.bi.musicstore.music.MusicStoreInfoData
import com.bi.musicstore.music.OnMusicActionListener
import com.bi.musicstore.music.event.SelectedInfoMessage
import com.bi.musicstore.music.util.ClickThrottle
import com.gyf.barlibrary.ImmersionBar
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog

class UploadMusicActivity : BaseActivity(), OnMusicActionListener, OnUploadViewListener {

    private lateinit var mUploadedFragment: BaseFragment
    private lateinit var mLocalFragment: BaseFragment
    private var statusBar: ImmersionBar? = null
    /**
     * Fallback of 20, replaced in onCreate by the record_duration extra.
     */
    private var recordDuration: Int = 20

    companion object UploadLauncher {
        private const val logTag = "BaseActivity"

        /**
         * The caller gets the result in onActivityResult under requestCode, and the extra key must
         * match the one read in onCreate.
         */
        fun start(context: Activity, requestCode: Int, duration: Int) {
            val intent = Intent(context, UploadMusicActivity::class.java)
            intent.putExtra("record_duration", duration)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private fun initStatusBar() {
        statusBar = ImmersionBar.with(this)
        statusBar?.statusBarDarkFont(true)
        statusBar?.fitsSystemWindows(true)
        statusBar?.flymeOSStatusBarFontColor(R.color.ms_color_666)
        statusBar?.statusBarColor(R.color.white)
        // Below API 23 (M) the white colour is replaced by the half-transparent one, since dark
        // status bar icons exist only from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBar?.statusBarColor(R.color.ms_color_status_bar_half_transparent)
        }
        statusBar?.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_music)
        initStatusBar()
        recordDuration = intent.getIntExtra("record_duration", 20)

        mUploadedFragment = UploadedMusicFragment.newInstance()
        // After the activity is recreated, the restored fragment keeps its place and this new
        // instance stays unattached until a later replace puts it in.
        if (supportFragmentManager.findFragmentByTag("UploadedMusicFragment") == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, mUploadedFragment, "UploadedMusicFragment").commit()
        } else {
            KLog.e(logTag, "find tag not empty onCreate")
        }
        // Created now but attached only by onClickUpload.
        mLocalFragment = LocalMusicSelectFragment.newInstance()
        // The subscription lets onMusicClipResponse receive messages, and onDestroy removes it.
        EventBus2.SlyBus.subscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus2.SlyBus.unSubscribe(this)
        statusBar?.destroy()
    }

    /**
     * While the picker is shown, back swaps the uploaded list back in. If the throttle reports a
     * press as too frequent, the screen finishes instead, so a quick double press closes it.
     */
    override fun onBackPressed() {
        if (mLocalFragment.isAdded) {
            if(!ClickThrottle.isTooFrequent()) {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, mUploadedFragment, "UploadedMusicFragment").commit()
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * The throttle and the two checks keep repeated taps from replacing the picker again while it
     * is already shown.
     */
    override fun onClickUpload() {
        if(ClickThrottle.isTooFrequent()){
            return
        }
        if(!mLocalFragment.isAdded && supportFragmentManager.findFragmentByTag("LocalMusicSelectFragment") == null){
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, mLocalFragment, "LocalMusicSelectFragment").commit()
        }
    }

    fun maxRecordDuration(): Int {
        return recordDuration;
    }

    /**
     * Each extra is added only when valid: null music or a negative time or duration is left out,
     * so the receiver must supply its own defaults. The intent serves only as result data and is
     * not started here.
     */
    override fun onMusicActionDone(music: MusicStoreInfoData?, musicStartTime: Int, musicDuartion: Int, tabId: Int) {
        val intent = Intent()
        intent.setClassName(this,"com.bi.minivideo.main.camera.record.RecordActivity")
        if (music != null) {
            intent.putExtra("music_info", music)
        }
        if (musicStartTime >= 0) {
            intent.putExtra("music_start_time", musicStartTime)
        }
        if (musicDuartion >= 0) {
            intent.putExtra("music_record_duration", musicDuartion)
        }

        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    override fun onMusicActionClose(music: MusicStoreInfoData?, musicDuration: Int) {

    }

    @MessageBinding
    fun onMusicClipResponse(args: SelectedInfoMessage) {
        // A message arriving within the throttle window is ignored, and only non-null data with a
        // non-empty path opens the dialog, at most one at a time by tag.
        if (ClickThrottle.isTooFrequent()) {
            return
        }
        val data = args.infoData
        data?.run {
            musicPath?.run {
                if (this.isNotEmpty()) {
                    if (supportFragmentManager.findFragmentByTag("MusicClipCompoent") == null) {
                        // musicDuration is divided by 1000 before the cap is applied. For example,
                        // with recordDuration 20, 95000 gives 95 and a cap of 20, while 12000
                        // gives 12.
                        val compoent = MusicClipCompoent.newInstance(
                                data,
                                Math.min(recordDuration, data.musicDuration / 1000),
                                this@UploadMusicActivity,
                                true,
                                0)
                        compoent.show(supportFragmentManager, "MusicClipCompoent")
                    }
                    KLog.info(logTag, "onMusicClipResponse path:%s", data.musicPath)
                }
            }
        }
    }
}
