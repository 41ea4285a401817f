/*
 * Sly bus message carrying a numeric status code and its text.
 */
package com.bi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class UserStatusMessage implements SlyMessage {

    public int statusCode;
    public String statusMessage;

}
