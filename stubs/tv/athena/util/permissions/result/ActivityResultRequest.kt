// Stand-in for the tv.athena framework's activity-result request: starts an activity through the helper fragment
// PermissionsFragment and tells its caller when that activity has answered.
package tv.athena.util.permissions.result

import android.content.Intent
import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.request.helperFragment

class ActivityResultRequest(private val activity: FragmentActivity, private val intent: Intent, private val onResult: () -> Unit) {

    fun request() {
        helperFragment(activity).startActivityForResult(this, intent)
    }

    fun onActivityResult() {
        onResult()
    }
}
