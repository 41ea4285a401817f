package com.duowan.minivideo.localeditor.subscription

import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper

/**
 * Hiido reports of the subscription guide (the upgrade banner and its dialog): shown, clicked,
 * and shown to a user who already subscribed, the offer dialog shown, its purchase tapped and a
 * purchase made, and the template edit screen's subscription entrance shown and tapped; "from" names the place of the guide.
 */
class SubscriptionStatistics private constructor() {

    fun reportGuideExpose(from: String) = send("expose", from)

    fun reportGuideClick(from: String) = send("click", from)

    fun reportPurchasedGuide(from: String) = send("purchased", from)

    fun reportDialogShow(from: String) = send("dialog_show", from)

    fun reportPurchaseClick(from: String) = send("purchase_click", from)

    fun reportSubscribed(from: String) = send("subscribed", from)

    fun reportEntranceShow(from: String) = send("entrance_show", from)

    fun reportEntranceClick(from: String) = send("entrance_click", from)

    private fun send(action: String, from: String) {
        HiidoReporter.getInstance().reportEventWithProperties(AccountHelper.getUid(), EVENT, "",
                mapOf("action" to action, "from" to from))
    }

    companion object {
        private const val EVENT = "SubscriptionGuide"

        @JvmStatic
        val instance = SubscriptionStatistics()
    }
}
