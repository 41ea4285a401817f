package com.duowan.minivideo.main.event;

/**
 * Asks the screens of the making flow to close.
 */
public class CloseActivityEvent {
}
