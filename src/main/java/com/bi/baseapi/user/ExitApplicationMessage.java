package com.bi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

/**
 * Asks every open screen to close (the app is quitting).
 */
public class ExitApplicationMessage implements SlyMessage {
}
