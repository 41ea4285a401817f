package com.duowan.baseapi.service.share.event;

/**
 * A share finished.
 */
public class ShareEvent {
}
