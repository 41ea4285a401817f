package com.duowan.config;

/**
 * A remote config: its settings holder parses the values the config source hands it.
 */
public abstract class BaseConfig {

    public abstract ConfigSource.ConfigListener getSettingsHolder();
}
