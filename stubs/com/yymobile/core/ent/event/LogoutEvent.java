// Stand-in for the YY ent core's logout event (com.yymobile.core.ent.event.LogoutEvent): whether the account and
// the session are to be forgotten with it.
package com.yymobile.core.ent.event;

public class LogoutEvent {
    private boolean accountCleared;
    private boolean sessionCleared;

    public void clearAccount() {
        accountCleared = true;
    }

    public void clearSession() {
        sessionCleared = true;
    }
}
