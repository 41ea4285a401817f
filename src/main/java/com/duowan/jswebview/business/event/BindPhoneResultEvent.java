package com.duowan.jswebview.business.event;

/**
 * A page's word that binding a phone ended: its result code ("0" bound) and the account's uid.
 */
public class BindPhoneResultEvent {
    private final String code;
    private final String uid;

    public BindPhoneResultEvent(String code, String uid) {
        this.code = code;
        this.uid = uid;
    }

    public String getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }
}
