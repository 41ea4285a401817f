/*
 * Handles a failed agency pay URL request by logging the error twice and reporting failure to the
 * optional result callback.
 */
package com.selnovel.live.gift.page

import com.dorvarex.callme.framework.log.Logger
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import io.reactivex.functions.Consumer

class AgencyPayUrlErrorConsumer(
    private val url: String,
    private val appId: String,
    private val sign: String,
    private val dataJson: String,
    private val ticket: String,
    private val result: IResult<String>?
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Logger.error(GetCoinsActivity.TAG, "getAgencyPayUrl error", throwable)
        Logger.warn(GetCoinsActivity.TAG, "getAgencyPayUrl error=${throwable.localizedMessage}")
        // The code is always 0 with the same text the success consumer uses, so callers cannot
        // tell this error from a bad response.
        result?.onFail(0, "getAgencyPayUrl error")
    }
}
