package tv.athena.share.impl

import android.content.Intent
import tv.athena.share.api.hide.IShare

/**
 * <p> AN activity receiver  </p>
 *
 */
object ShareDispatcher {
    private var shareImpl: IShare? = ShareCoordinator

    /**
     * <p> Dispatches `ActivityResult` to target handler </p>
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult()
     *                    , allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data Information about the result param
     */
    @JvmStatic
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Returns false when the share flow does not take this result.
        return shareImpl?.onActivityResult(requestCode,resultCode,data) ?: false
    }
}
