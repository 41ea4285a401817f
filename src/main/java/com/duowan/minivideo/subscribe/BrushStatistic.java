package com.duowan.minivideo.subscribe;

/**
 * One followed anchor's entry of IAttentionFriendClient's attention list; nothing in the app reads
 * its fields.
 */
public class BrushStatistic {
}
