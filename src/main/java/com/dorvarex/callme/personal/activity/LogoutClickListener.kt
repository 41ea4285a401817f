/*
 * Shared, stateless click handler that logs the current user out through AuthModel on each tap.
 */
package com.dorvarex.callme.personal.activity

import android.view.View
import tv.athena.auth.api.AuthModel

internal object LogoutClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AuthModel.logout()
    }
}
