/*
 * Sly bus message with no fields; its type alone carries the event.
 */
package com.bi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class LoginMessage implements SlyMessage {
}
