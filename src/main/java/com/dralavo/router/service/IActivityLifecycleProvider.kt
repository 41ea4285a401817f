/*
 * ARouter provider contract exposing background state, the tracked activity list and a check on an
 * activity's task.
 */
package com.dralavo.router.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import java.util.ArrayList

public interface IActivityLifecycleProvider : IProvider {

    val appIsBackGround: Boolean

    val activities: ArrayList<Activity>

    fun existOtherMainActivityInTask(activity: Activity): Boolean
}
