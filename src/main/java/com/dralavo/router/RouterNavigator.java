/*
 * Opens an in-app page from a link string. open rewrites the link with buildUri and asks ARouter
 * to route it through navigateAndWait, which waits briefly for ARouter to report the route found
 * or lost. On failure it can show the link in the web page route through fallbackNavigate.
 */
package com.dralavo.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class RouterNavigator {

    public static boolean open(Context context, String uriString) {
        return open(context, uriString, false);
    }

    /**
     * A link without scheme or host returns false at once with no fallback. A route ARouter does
     * not find goes to fallbackNavigate unless notFallback is true.
     */
    public static boolean open(Context context, String uriString, boolean notFallback) {

        Uri uri = buildUri(uriString);
        if (uri == null) {
            return false;
        }

        if (navigateAndWait(context, uri)) {
            return true;
        } else {
            if (!notFallback) {
                fallbackNavigate(context, uriString);  // 默认web处理
            }
            return false;
        }
    }

    private static Uri buildUri(String uriString) {
        try {
            Uri preUri = Uri.parse(uriString);
            if (TextUtils.isEmpty(preUri.getScheme()) || TextUtils.isEmpty(preUri.getHost())) {
                return null;
            }
            String action = preUri.getQueryParameter("action");

            if (!TextUtils.isEmpty(action)) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("vfly");
                builder.authority("router.example");
                builder.appendEncodedPath(action);
                String path = "/" + action;
                // For the two web routes the whole original link is passed as the url parameter
                // instead of copying its query.
                if (path.equals(ARouterKeys.PagePath.WebViewPath) || path.equals(ARouterKeys.PagePath.ExWebViewPath)) {
                    builder.appendQueryParameter("url", uriString);
                } else {
                    for (String name : preUri.getQueryParameterNames()) {
                        if ("action".equals(name)) {
                            continue;
                        }
                        builder.appendQueryParameter(name, preUri.getQueryParameter(name));
                    }
                }
                preUri = builder.build();
            }
            return preUri;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Turns ARouter's callback into a boolean: onFound sets true and onLost sets false, and each
     * releases the latch.
     */
    private static boolean navigateAndWait(Context context, Uri uri) {
        final AtomicReference<Boolean> bool = new AtomicReference<>(false);
        final CountDownLatch latch = new CountDownLatch(1);
        // block 200 millis
        try {
            ARouter.getInstance().build(uri)
                    .navigation(context, new NavigationCallback() {

                        @Override
                        public void onFound(Postcard postcard) {
                            bool.set(true);
                            latch.countDown();
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            bool.set(false);
                            latch.countDown();
                        }

                        @Override
                        public void onArrival(Postcard postcard) {
                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {
                        }
                    });
            // Waits at most 200 ms. If neither callback fires by then the result stays false.
            // Interrupts or other errors are logged and also give false unless onFound already
            // ran.
            latch.await(200, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            Log.e("Router", "navigation wait error", ex);
        }
        return bool.get();
    }

    private static void fallbackNavigate(Context context, String uriString) {
        try {
            // Links that do not start with http are replaced by a web page address carrying
            // r=web/unsupport plus the link's own query parameters except r. http and https links
            // are shown unchanged.
            if (!uriString.startsWith("http") && !uriString.startsWith("https")) {
                Uri preUri = Uri.parse(uriString);
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("http");
                builder.authority("web.example");
                builder.appendQueryParameter("r", "web/unsupport");
                for (String name : preUri.getQueryParameterNames()) {
                    if (name.equals("r")) {
                        continue;
                    }
                    builder.appendQueryParameter(name, preUri.getQueryParameter(name));
                }
                preUri = builder.build();
                uriString = preUri.toString();
            }
            // Either way, the final address is opened in the WebViewPath page as its url string
            // extra.
            ARouter.getInstance()
                    .build(ARouterKeys.PagePath.WebViewPath)
                    .withString("url", uriString)
                    .navigation(context);
        } catch (Exception e) {
            Log.e("Router", "default navigation  error", e);
        }
    }
}
