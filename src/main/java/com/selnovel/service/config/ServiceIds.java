/*
 * Holds two Long app id constants, each set to 0.
 */
package com.selnovel.service.config;

public final class ServiceIds {

    public static final Long sdkAppId = 0L;

    public static final Long serviceAppId = 0L;

}
