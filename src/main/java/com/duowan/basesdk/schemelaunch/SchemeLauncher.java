/*
 * Opens the app's own links: parse accepts only a "sodamobile" link that has a host, and launch
 * sends it one of two ways. A play link (host ShortVideo, path /Detail) becomes an explicit intent
 * for the main activity carrying the resid and a play-from code. Any other link becomes an ARouter
 * postcard for "/host/path", filled with the query values and then the caller's params. A link
 * parse rejects is only logged.
 */
package com.duowan.basesdk.schemelaunch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

/**
 * Opens the app's links (sodamobile://host/path?query). A video link (sodamobile://ShortVideo/Detail?resid=..)
 * shows the video in the main screen's feed; any other link opens the ARouter route "/host/path", with the
 * query values and the given parameters as extras.
 */
public class SchemeLauncher {
    public static final String SCHEME = "sodamobile";
    static final String MAIN_ACTIVITY = "com.duowan.minivideo.community.MainActivity";

    static Uri parse(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        Uri uri = Uri.parse(link);
        return SCHEME.equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost()) ? uri : null;
    }

    /** A link that names no screen (not the app's, or its "push" host) only starts the app. */
    public SchemeStatus resolveStatus(String link) {
        Uri uri = parse(link);
        // The "push" host counts as no screen, so such links only start the app.
        if (uri == null || "push".equals(uri.getHost())) {
            return SchemeStatus.LAUNCH_APP;
        }
        return SchemeStatus.ROUTE;
    }

    public boolean isPlayLink(String link) {
        Uri uri = parse(link);
        return uri != null && "ShortVideo".equals(uri.getHost()) && "/Detail".equals(uri.getPath());
    }

    /** The main screen's feed shows the video of a play link; extra_key_play_from tells where it came from. */
    static Intent playIntent(Context context, Uri uri, int from) {
        long resId = 0;
        try {
            // A missing resid throws NumberFormatException from Long.parseLong(null), as does a
            // non-numeric one; both leave resId at 0.
            resId = Long.parseLong(uri.getQueryParameter("resid"));
        } catch (RuntimeException e) {
            MLog.warn("SchemeLauncher", "play link without resid: %s", uri);
        }
        return new Intent().setClassName(context, MAIN_ACTIVITY)
                .putExtra("EXTRA_FROM", from)
                .putExtra("video_res_id", resId);
    }

    public void launch(Context context, String link) {
        launch(context, link, null);
    }

    public void launch(Context context, Uri uri) {
        launch(context, uri == null ? null : uri.toString(), null);
    }

    public void launch(Context context, String link, Map<String, Object> params) {
        Uri uri = parse(link);
        // Logged before the check, so links that are rejected still appear in the log.
        MLog.info("SchemeLauncher", "launch %s", link);
        if (uri == null) {
            return;
        }
        if (isPlayLink(link)) {
            Object from = params == null ? null : params.get("extra_key_play_from");
            // A from value that is not an Integer, for example a Long 3L, becomes 0.
            Intent intent = playIntent(context, uri, from instanceof Integer ? (Integer) from : 0);
            // NEW_TASK lets a non-activity context start the screen; SINGLE_TOP reuses the main
            // activity when it is already on top.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath()));
        for (String name : uri.getQueryParameterNames()) {
            // Query values always go in as strings, so "?tab=2" arrives as the String "2".
            postcard.withString(name, uri.getQueryParameter(name));
        }
        // Params are added after the query values, so a param with the same name replaces that
        // query extra.
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Boolean) {
                    postcard.withBoolean(e.getKey(), (Boolean) v);
                } else if (v instanceof Integer) {
                    postcard.withInt(e.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    postcard.withLong(e.getKey(), (Long) v);
                } else if (v != null) {
                    postcard.withString(e.getKey(), String.valueOf(v));
                }
            }
        }
        postcard.navigation(context);
    }
}
