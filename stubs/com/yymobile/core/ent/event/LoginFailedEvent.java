// Stand-in for the YY ent core's login-failed event (com.yymobile.core.ent.event.LoginFailedEvent).
package com.yymobile.core.ent.event;

public class LoginFailedEvent {
}
