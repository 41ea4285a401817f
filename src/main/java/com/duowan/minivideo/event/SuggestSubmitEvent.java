package com.duowan.minivideo.event;

/**
 * Posted when a feedback report has been handed on for sending.
 */
public class SuggestSubmitEvent {
}
