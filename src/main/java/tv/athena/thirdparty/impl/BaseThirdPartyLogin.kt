/*
 * Base of one platform's sign-in: ThirdPartyManager calls login with its relaying listener, passes
 * activity results to onActivityResult, and calls release before starting another login.
 */
package tv.athena.thirdparty.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * One platform's sign-in, made by ThirdPartyManager for one login.
 */
abstract class BaseThirdPartyLogin(open val product: ThirdPartyProduct) {
    abstract fun login(activity: AeFragmentActivity, listener: IThirdPartyListener)

    abstract fun logout()

    abstract fun release()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean
}
