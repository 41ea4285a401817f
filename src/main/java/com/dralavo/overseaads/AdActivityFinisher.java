/*
 * Asks the router's activity-lifecycle provider for its tracked activities. It finishes the first
 * non-null activity whose class name passes the name check, then stops, so each call finishes at
 * most one activity. An empty list finishes nothing.
 */
package com.dralavo.overseaads;

import android.app.Activity;
import android.text.TextUtils;

import com.dralavo.router.RouterHelper;
import com.dralavo.router.service.IActivityLifecycleProvider;

import java.util.List;

public class AdActivityFinisher {

	private static boolean finishOnStart = true;
	private static boolean loadOnAttach = true;
	private static boolean adsVisible;

	public static void finishActivities(){
		List<Activity> activityList= RouterHelper.navigate(IActivityLifecycleProvider.class).getActivities();
		if (activityList.size() > 0) {
			for (Activity activity : activityList) {
				if (activity == null) {
					continue;
				}
				String activityClzName = activity.getClass().getName();
				if (!TextUtils.isEmpty(activityClzName) && activityClzName.contains("")) {
					activity.finish();
					break;
				}
			}
		}
	}
}
