/*
 * Entry points of the push module: setup with notification icons, handling of a notification-click
 * Intent, and token reporting.
 */
package com.ai.fly.push;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.DrawableRes;

/**
 * 推送模块服务入口
 */
public interface PushService {

    void init(Application application, @DrawableRes int smallIconRes, @DrawableRes int largeIconRes);

    boolean parseSystemNotification(Intent intent);

    void reportToken();
}
