/*
 * A single enum instance that registers WebResourceBundle objects by URL and owns the binding to
 * MediaCacheService. onCreate creates one bundle per new URL, then starts and binds the service.
 * fetchBundle finds a bundle by the exact URL or else by the site root. onTerminate destroys every
 * bundle, then unbinds and stops the service. The ServiceConnection stores the delivered binder in
 * handler, which isMediaServiceAlive reads, so the service counts as alive only after the
 * connection is made.
 */
package com.duowan.jswebview.lighten.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.duowan.jswebview.lighten.bundle.WebResourceBundle;
import com.duowan.jswebview.lighten.service.MediaCacheService;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import static com.duowan.jswebview.lighten.sdk.LightenUtils.isEmpty;

public enum LightenWebSDK {
    instance;

    public static LightenWebSDK get() {
        return instance;
    }
    /**
     * This is null until onServiceConnected runs and again after onServiceDisconnected.
     */
    MediaCacheService.LocalBinder handler;
    boolean bound;

    ConcurrentMap<String, WebResourceBundle> bundles = new ConcurrentHashMap<>();

    public void onCreate(Context context, String... urls) {
        if (isEmpty(urls)) return;
        for (String url : urls) {
            onCreate(context, url);
        }
    }

    public void onCreate(Context context, String url) {
        WebResourceBundle bundle = bundles.get(url);
        // A URL that is already registered returns here, so the service is not started or bound a
        // second time for it.
        if (null != bundle) return;
        bundle = new WebResourceBundle(context, url);
        bundles.put(url, bundle);

        //start media down service.
        Intent intent = new Intent(context, MediaCacheService.class);
        // Each new URL starts and binds the service again with the same connection object. bound
        // becomes true whatever bindService returns.
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    public boolean isMediaServiceAlive() {
        return null != handler ? handler.isAlive() : false;
    }

    public WebResourceBundle fetchBundle(String url) {
        WebResourceBundle bundle = bundles.get(url);
        if (null == bundle) {//search host bundle.
            Uri uri = Uri.parse(url);
            bundle = bundles.get(uri.getScheme() + "://" + uri.getHost() + "/");
        }
        return bundle;
    }

    public void destroyBundleBy(String url) {
        // The entry is removed before it is destroyed, so a second call with the same URL finds
        // nothing and does nothing.
        WebResourceBundle bundle = bundles.remove(url);
        if (null == bundle) return;
        bundle.onDestroy();
    }

    /**
     * With no bundles and no binding it returns early, so the service is neither unbound nor stopped.
     * ConcurrentHashMap allows removing keys while iterating its keySet.
     */
    public void onTerminate(Context context) {
        if (bundles.isEmpty() && !bound) return;
        Set<String> keys = bundles.keySet();
        for (String key: keys) {
            destroyBundleBy(key);
        }

        //unbind and stop media down service.
        Intent intent = new Intent(context, MediaCacheService.class);
        // Unbinding happens only when bound is set, but stopService is sent in every case that
        // gets past the early return.
        if (bound) context.unbindService(connection);
        bound = false;
        context.stopService(intent);
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for a binder from the same process, that is, the service's own
            // LocalBinder.
            handler = (MediaCacheService.LocalBinder) service;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            handler = null;
        }
    };
}
