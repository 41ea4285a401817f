/*
 * Sends the login funnel's steps to HiidoReporter as event 20201, each step under a fixed
 * four-digit label. Every report goes through report, which starts a property map with "from" set
 * to loginFrom, adds the step's own pairs and sends it with the current uid. loginFrom is shared
 * state, so it must be set before the reports that should carry it.
 */
package com.duowan.minivideo.login.report

import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper

/**
 * The login funnel's statistics (Hiido event 20201, one label per step), each carrying where the
 * login was asked from ([loginFrom]).
 */
object LoginReporter {
    private const val EVENT = "20201"

    /**
     * Holds the last value set, 0 until then, and every later report reuses it.
     */
    var loginFrom: Int = 0

    fun setFrom(from: Int) {
        loginFrom = from
    }

    fun updateFrom(from: Int) {
        loginFrom = from
    }

    private fun report(label: String, vararg values: Pair<String, String>) {
        val properties = HashMap<String, String>()
        properties["from"] = loginFrom.toString()
        // The step's pairs are put after "from", so a pair with the same key would replace it; the
        // steps use "page" for their own origin instead.
        values.forEach { properties[it.first] = it.second }
        HiidoReporter.getInstance().reportEventWithProperties(AccountHelper.getUid(), EVENT, label, properties)
    }

    fun reportShow() = report("0001")
    fun reportCancel() = report("0002")
    fun reportLogin(platform: PlatformDef) = report("0003", "platform" to platform.name)
    fun reportAgreementClick() = report("0004")
    fun reportLoginShow() = report("0005")
    fun reportLoginCancel() = report("0006")
    fun reportLoginClick(platform: PlatformDef) = report("0007", "platform" to platform.name)
    fun reportEnter() = report("0008")
    fun reportSendSmsCodeClick() = report("0009")
    fun reportAreaCodeClick() = report("0010")
    /**
     * When no area is given, the "area" property is sent as an empty string.
     */
    fun reportBackClick(area: String = "") = report("0011", "area" to area)
    fun reportAreaClick(area: String) = report("0012", "area" to area)
    fun reportSmsSend(result: Int, desc: String) = report("0013", "result" to result.toString(), "desc" to desc)
    fun reportAutoResend() = report("0014")
    fun reportResendClicked() = report("0015")
    fun reportBackClicked() = report("0016")
    /**
     * "page" carries the from argument, separate from the "from" property taken from loginFrom.
     */
    fun reportThirdPartyLogin(platform: PlatformDef, from: Int) =
            report("0017", "platform" to platform.name, "page" to from.toString())
    fun reportVerifyResult(result: Int) = report("0018", "result" to result.toString())
    fun reportLogin(platform: PlatformDef, result: Int, desc: String) =
            report("0019", "platform" to platform.name, "result" to result.toString(), "desc" to desc)
    fun reportAuthResult(platform: PlatformDef, result: Int, desc: String, from: Int) =
            report("0020", "platform" to platform.name, "result" to result.toString(), "desc" to desc, "page" to from.toString())
    /**
     * A null platform is sent as an empty "platform" property.
     */
    fun reportLoginResult(platform: PlatformDef?, result: Int, desc: String, from: Int) =
            report("0021", "platform" to (platform?.name ?: ""), "result" to result.toString(), "desc" to desc, "page" to from.toString())
    fun reportEditShown() = report("0022")
    fun reportEditSaved(nameChanged: String, avatarChanged: String) =
            report("0023", "name" to nameChanged, "avatar" to avatarChanged)
}
