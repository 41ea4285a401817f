/*
 * Opens the settings or feedback screens from a given activity.
 */
package com.ai.fly.settings;

import android.app.Activity;

public interface SettingService {

    void gotoSetting(Activity activity);

    void gotoFeedback(Activity activity, int from, String materialId);
}
