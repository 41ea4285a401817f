// Stand-in for the YY ent core's login event (com.yymobile.core.ent.event.LoginEvent): an account logged in, by uid.
package com.yymobile.core.ent.event;

public class LoginEvent {
    private final long uid;

    public LoginEvent(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
