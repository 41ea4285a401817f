package com.dorvarex.callme.personal.activity

import android.view.View
import tv.athena.auth.api.b

/**
 * Stateless object, so one instance serves every view that sets it.
 */
internal object LogoutClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        b.a()
    }
}
