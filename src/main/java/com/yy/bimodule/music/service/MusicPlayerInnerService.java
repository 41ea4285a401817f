/*
 * A bound service that owns one MusicPlayer and exposes it through an AIDL stub whose methods
 * forward to the service methods below. The player is created lazily in onBind and set to null by
 * release(), which also runs in onDestroy. Until the next onBind recreates the player, every
 * control method does nothing. Player callbacks are turned into SlyBus events: onStart,
 * onPrepared, onComplete and onError post MusicPauseEvent, onPause posts MusicStartEvent, and
 * onFinish posts MusicPrepareEvent only when it fails.
 */
package com.yy.bimodule.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.yy.bimodule.music.DownloadManager;
import com.yy.bimodule.music.MusicServiceAidl;
import com.yy.bimodule.music.R;
import com.yy.bimodule.music.event.MusicPauseEvent;
import com.yy.bimodule.music.event.MusicPrepareEvent;
import com.yy.bimodule.music.event.MusicStartEvent;
import com.dralavo.commonutil.util.network.NetworkUtils;

public class MusicPlayerInnerService extends Service implements MusicPlayer.PlayerListener {
    private MusicPlayer player;
    /**
     * Each stub method only delegates to the service method of the same name, so the null-player
     * guards apply to remote calls too.
     */
    private Binder binder = new MusicServiceAidl.Stub() {
        @Override
        public void playOrResume(String url) throws RemoteException {
            MusicPlayerInnerService.this.playOrResume(url);
        }

        @Override
        public void resume() {
            MusicPlayerInnerService.this.resume();
        }

        @Override
        public void pause() {
            MusicPlayerInnerService.this.pause();
        }

        @Override
        public void release() {
            MusicPlayerInnerService.this.release();
        }

        @Override
        public boolean isPlaying() {
            return MusicPlayerInnerService.this.isPlaying();
        }

        @Override
        public String getCurrentUrl() {
            return MusicPlayerInnerService.this.getCurrentUrl();
        }

        @Override
        public void playTrack(String audio) {
            MusicPlayerInnerService.this.playTrack(audio);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The player is created only if absent, so a second bind keeps the same player and its
        // current track.
        if (player == null) {
            player = new MusicPlayer(getApplicationContext());
            player.setLooping(false);
            player.setListener(this);
        }


        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returns the Service default (false), so no onRebind call is requested.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * When the requested URL matches the current track, this toggles between pause and resume.
     * Otherwise an http or https URL is loaded only if a network is available, and a toast is
     * shown if not. Any other string is taken as a local file path and loaded directly.
     */
    private void playOrResume(String url) {
        if (player == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean isSameUrl = isSameUrl(getCurrentUrl(), url);
        if (isSameUrl) {
            if (isPlaying()) {
                pause();
            } else {
                resume();
            }
        } else {
            //非相同地址
            if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                boolean isNetwork = NetworkUtils.isNetworkAvailable(this);
                if (isNetwork) {
                    playTrack(url);
                } else {
                    Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
                }
            } else {
                //本地文件
                playTrack(url);
            }
        }
    }

    public void resume() {
        // Resuming requires a prepared player. Exceptions from the player are printed, not
        // rethrown.
        if (player == null || !player.isPrepared()) {
            return;
        }
        try {
            player.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (player == null || !player.isPlaying()) {
            return;
        }
        try {
            player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (player == null) {
            return;
        }
        try {
            // stop runs before release, and player is set to null even if either call throws, so
            // later calls take the null guards.
            player.stop();
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player = null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public String getCurrentUrl() {
        return player == null ? null : player.getCurrentUrl();
    }

    public void playTrack(String audio) {
        if (player == null) {
            return;
        }
        try {
            // The current track is paused before the new source is loaded.
            player.pause();
            player.load(audio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty URL on either side never matches, so a player with no current URL always loads the
     * request. When exactly one side is http or https, that side is mapped through
     * DownloadManager.getLocalFilePath before comparing, so a remote URL and the local path it
     * maps to count as the same track. When both are remote or both are local, the strings are
     * compared directly.
     */
    private boolean isSameUrl(String url1, String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return false;
        }

        boolean sss1 = (URLUtil.isHttpsUrl(url1) || URLUtil.isHttpUrl(url1)) ? true : false;
        boolean sss2 = (URLUtil.isHttpsUrl(url2) || URLUtil.isHttpUrl(url2)) ? true : false;
        if (sss1 ^ sss2) {
            final String s1 = sss1 ? DownloadManager.getLocalFilePath(url1) : url1;
            final String s2 = sss2 ? DownloadManager.getLocalFilePath(url2) : url2;
            return TextUtils.equals(s1, s2);
        } else {
            return TextUtils.equals(url1, url2);
        }
    }

    @Override
    public void onStart(String url) {
        postPlayEvent(url);
    }

    @Override
    public void onPrepared(String url) {
        postPlayEvent(url);
    }

    @Override
    public void onComplete(String url) {
        postPlayEvent(url);
    }

    @Override
    public void onFinish(String url, boolean success) {
        if (!success) {
            postLoadFailEvent(url);
        }
    }

    @Override
    public void onPause(String url) {
        postStateEvent(url);
    }

    @Override
    public void onError(String url) {
        postPlayEvent(url);
    }

    private void postLoadFailEvent(String url) {
        // All three post helpers skip empty URLs, so callbacks without a URL raise no event.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MusicPrepareEvent event = new MusicPrepareEvent(url);
        tv.athena.core.sly.SlyBus.sendMessage(event);
    }

    private void postStateEvent(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MusicStartEvent event = new MusicStartEvent(url);
        tv.athena.core.sly.SlyBus.sendMessage(event);
    }

    private void postPlayEvent(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MusicPauseEvent event = new MusicPauseEvent(url);
        tv.athena.core.sly.SlyBus.sendMessage(event);
    }
}
