package com.duowan.minivideo.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the screen a link names (sodamobile://host/path?query): the route "/host/path", with each
 * query value handed on as a string extra.
 */
public final class NavigationRouter {
    public static final NavigationRouter INSTANCE = new NavigationRouter();

    private NavigationRouter() {
    }

    /** False when the intent carries no link. */
    public boolean handleIntent(Activity activity, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        Postcard postcard = ARouter.getInstance().build("/" + uri.getHost() + path);
        for (String name : uri.getQueryParameterNames()) {
            postcard.withString(name, uri.getQueryParameter(name));
        }
        postcard.navigation(activity);
        return true;
    }
}
