package com.duowan.baseapi.user;

/**
 * Posted when the account logs out.
 */
public class LogoutEvent {
}
