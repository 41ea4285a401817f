/*
 * Turns the agency pay URL response into a callback: the optional result gets onSuccess with the
 * URL, or onFail with code 0 in every other case.
 */
package com.selnovel.live.gift.page

import android.text.TextUtils
import com.selnovel.live.gift.http.DataResult
import com.selnovel.live.gift.http.IPayHttpService
import com.dorvarex.callme.framework.log.Logger
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import io.reactivex.functions.Consumer

class AgencyPayUrlSuccessConsumer(
    private val url: String,
    private val appId: String,
    private val sign: String,
    private val dataJson: String,
    private val ticket: String,
    private val result: IResult<String>?
) : Consumer<DataResult<IPayHttpService.EntranceInfo>> {
    override fun accept(it: DataResult<IPayHttpService.EntranceInfo>?) {
        Logger.warn(GetCoinsActivity.TAG, " getAgencyPayUrl result=$it data=$dataJson")
        // Only code 1 counts as success; a null response or any other code fails with the same
        // message as the error consumer.
        if (it != null && it.code == 1) {
            val data = it.data
            // Even with code 1, missing data or a null or empty agencyPayUrl fails, so onSuccess
            // only ever receives a non-empty URL.
            if (data == null || TextUtils.isEmpty(data.agencyPayUrl)) {
                result?.onFail(0, "getAgencyPayUrl error")
            } else {
                result?.onSuccess(data.agencyPayUrl)
            }
        } else {
            result?.onFail(0, "getAgencyPayUrl error")
        }
    }
}
