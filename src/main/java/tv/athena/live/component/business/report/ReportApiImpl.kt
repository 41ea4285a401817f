/*
 * Exposes reporting under the ReportApi key by forwarding each call to the component's
 * ReportSender view model, passing the audit type as its value.
 */
package tv.athena.live.component.business.report

import android.content.Context

import tv.athena.live.api.report.ReportApi
import tv.athena.live.base.arch.IComponentApi

class ReportApiImpl(private val reportComponent: ReportComponent?) : ReportApi {
    override fun getApiKey(): Class<out IComponentApi> {
        return ReportApi::class.java
    }

    override fun report(context: Context, reportedUid: Long, auditType: ReportApi.AuditType, businessIllegalType: Int, listener: ReportApi.OnReportListener, ext: String) {
        // Drops the report silently, without calling the listener, when there is no component or
        // sender.
        if (reportComponent == null || reportComponent.getViewModel<ReportSender>() == null) {
            return
        }

        (reportComponent.getViewModel<ReportSender>() as ReportSender).report(context, reportedUid, businessIllegalType, auditType.value, listener, ext)
    }
}
