package com.bi.basesdk.core.alertmonitor;

/**
 * An alert raised by a module; ICameraCore.addFuncAlertEvent takes its error type.
 */
public class AlertEvent {

    /** Kind of fault an alert reports; no caller names one yet. */
    public enum AlertEventErrorType {
    }
}
