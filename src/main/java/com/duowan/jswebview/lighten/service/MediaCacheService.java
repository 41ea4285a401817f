/*
 * An Android service that owns a MediaHttpServer and keeps it running while the service is
 * started. onCreate builds the server and the binder once. Each onStartCommand starts the server
 * if it is not already alive, and onDestroy stops it. Binding alone never starts the server. The
 * LocalBinder only lets clients in the same process ask whether the server is running.
 */
package com.duowan.jswebview.lighten.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

import java.io.IOException;

public class MediaCacheService extends Service {
    MediaHttpServer httpServer;
    LocalBinder binder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        MLog.debug("MediaCacheService", "onBind()");
        // onCreate runs before onBind, so the binder returned here is already built.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.debug("MediaCacheService", "onCreate()");
        if (null == httpServer) {
            httpServer = new MediaHttpServer();
        }

        if (null == binder) {
            binder = new LocalBinder();
        }
    }

    private void startHttpServer() {
        MLog.debug("MediaCacheService", "tryStartHttpServer()");
        if (null == httpServer) return;
        if (httpServer.isAlive()) return;
        try {
            httpServer.start();
        } catch (IOException e) {
            // A failed start is only printed. The server stays not alive, LocalBinder.isAlive
            // reports false, and the next onStartCommand tries again.
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.debug("MediaCacheService", "onStartCommand()");
        this.startHttpServer();
        super.onStartCommand(intent, flags, startId);
        // With START_NOT_STICKY, the system does not recreate this service after killing it. The
        // server then stays down until someone calls startService again.
        return START_NOT_STICKY;
    }

    private void stopHttpServer() {
        MLog.debug("MediaCacheService", "tryStopHttpServer()");
        if (null == httpServer) return;
        // Stopping is skipped when the server never started or has already stopped.
        if (!httpServer.isAlive()) return;
        httpServer.stop();
    }

    @Override
    public void onDestroy() {
        MLog.debug("MediaCacheService", "onDestroy()");
        this.stopHttpServer();
        super.onDestroy();
    }


    public class LocalBinder extends Binder {
        public boolean isAlive() {
            if (null != httpServer) {
                return httpServer.isAlive();
            } else {
                return false;
            }
        }
    }
}
