// Stand-in for the YY ent core's login event (com.yymobile.core.ent.event.LoginSuccessEvent): an account logged in, by uid.
package com.yymobile.core.ent.event;

public class LoginSuccessEvent {
    private final long uid;

    public LoginSuccessEvent(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
