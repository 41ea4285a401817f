/*
 * Declares an empty final class with no fields or methods.
 */
package com.selnovel.service.config_sdk;

public final class ConfigSdk {
}
