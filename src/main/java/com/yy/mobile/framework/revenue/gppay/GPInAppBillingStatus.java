package com.yy.mobile.framework.revenue.gppay;

/**
 * Google Play billing's response codes, with the message a pay callback is told. UNKNOWN stands for an answer that
 * is none of them (also an OK without a purchase).
 */
public enum GPInAppBillingStatus {
    SERVICE_TIMEOUT(-3, "the request timed out"),
    FEATURE_NOT_SUPPORTED(-2, "feature not supported"),
    SERVICE_DISCONNECTED(-1, "billing service disconnected"),
    OK(0, "ok"),
    USER_CANCELED(1, "user canceled"),
    SERVICE_UNAVAILABLE(2, "network unavailable"),
    BILLING_UNAVAILABLE(3, "billing unavailable"),
    ITEM_UNAVAILABLE(4, "item unavailable"),
    DEVELOPER_ERROR(5, "developer error"),
    ERROR(6, "error"),
    ITEM_ALREADY_OWNED(7, "item already owned"),
    ITEM_NOT_OWNED(8, "item not owned"),
    UNKNOWN(-100, "unknown error");

    public final int code;
    private final String message;

    GPInAppBillingStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static GPInAppBillingStatus valueOf(int code) {
        for (GPInAppBillingStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
