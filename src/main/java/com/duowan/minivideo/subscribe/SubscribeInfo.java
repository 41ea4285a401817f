package com.duowan.minivideo.subscribe;

/**
 * One subscription of a user, as ISubscribeClient.onGetSubscribeList hands it on; nothing in the
 * app reads its fields.
 */
public class SubscribeInfo {
}
