/*
 * Holds two defaults: a retry limit of 2 and an enabled flag.
 */
package com.bi.baseui.basecomponent;

public class ConfigDefaults {

    int maxRetries = 2;

    private boolean enabled = true;
}
