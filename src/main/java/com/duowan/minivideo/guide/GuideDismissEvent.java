package com.duowan.minivideo.guide;

/** The first-run guide was closed; the feed opens its video list sheet. */
public class GuideDismissEvent {
}
