package com.bi.baseapi.service.msgcenter;

/**
 * Thrown when the message center's red-dot (unread count) groups can't be set up.
 */
public class RedhotException extends Exception {
}
