// Stand-in for the YY ent core's login event (com.yymobile.core.ent.event.LoginSucceedEvent): an account logged in, by uid.
package com.yymobile.core.ent.event;

public class LoginSucceedEvent {
    private final long uid;

    public LoginSucceedEvent(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
