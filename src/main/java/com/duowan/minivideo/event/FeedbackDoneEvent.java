package com.duowan.minivideo.event;

/**
 * Posted when a feedback upload has finished. hasPendingReport is raised while an automatic log
 * report asked by the server is on its way.
 */
public class FeedbackDoneEvent {
    public static volatile boolean hasPendingReport;
}
