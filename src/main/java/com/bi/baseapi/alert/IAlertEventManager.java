/*
 * Declares how alert events are added, removed or cleared, and how alert reporting is switched,
 * queried and checked.
 */
package com.bi.baseapi.alert;

import com.bi.basesdk.core.alertmonitor.AlertEvent;

public interface IAlertEventManager {
    void addAlertEvent(final AlertEvent alertEvent);

    void removeAlertEvent(final AlertEvent alertEvent);

    boolean shouldReportAlert();

    void enableReport(final boolean enable);

    void queryReportEnable();

    void cleanAllAlertEvent();
}
