/*
 * Sly bus message carrying a login state value for subscribers.
 */
package com.bi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class LoginStateMessage implements SlyMessage {
    public LoginStateType loginState;
}
