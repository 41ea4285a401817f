/*
 * Holds the log tag for the admin list button and a click listener that logs the clicked view and
 * opens UserManagerListFragment for the given user id.
 */
package com.dorvarex.live.admin.ui

import android.content.Context
import android.view.View
import tv.athena.live.utils.AthLog

object AdminListTag {

    private var TAG = "AdminListButton"

    fun getTag(): String {
        return TAG
    }

    class AdminListClickListener  (private val context : Context, private val userId : Long)  : View.OnClickListener{
        override fun onClick(view: View?) {
            AthLog.info(AdminListTag.getTag(),"view = $view");
            UserManagerListFragment.newInstance(userId).showDialog(context);
        }

    }

}
