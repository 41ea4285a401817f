package com.duowan.baseapi.user;

/**
 * Posted when the current user's account or info changes.
 */
public class UserEvent {
}
