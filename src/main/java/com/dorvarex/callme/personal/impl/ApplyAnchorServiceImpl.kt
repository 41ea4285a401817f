/*
 * Opens ApplyAnchorActivity for IApplyAnchorService callers. The apply overloads pass the given
 * region with the third launch flag true, and the review overloads pass an empty region with it
 * false. The overloads without isFromLogin pass false as the last flag.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import com.dorvarex.callme.personal.activity.ApplyAnchorActivity
import com.dorvarex.callme.personal.api.IApplyAnchorService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IApplyAnchorService::class)
class ApplyAnchorServiceImpl : IApplyAnchorService {

    override fun toApplyAnchor(context: Context, region: String?) {
        ApplyAnchorActivity.launch(context, region, true, false)
    }

    override fun toReviewAnchor(context: Context) {
        ApplyAnchorActivity.launch(context, "", false, false)
    }

    override fun toApplyAnchor(context: Context, region: String?, isFromLogin: Boolean) {
        ApplyAnchorActivity.launch(context, region, true, isFromLogin)
    }

    override fun toReviewAnchor(context: Context, isFromLogin: Boolean) {
        ApplyAnchorActivity.launch(context, "", false, isFromLogin)
    }

}
