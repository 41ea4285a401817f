package com.duowan.config;

import java.util.Map;

/**
 * A source of remote config: each config it receives (its values, and those of the orange-filter
 * config) goes to the listeners of the configs it holds.
 */
public class ConfigSource {

    public interface ConfigListener {
        void parseConfig(Map<String, String> config, Map<String, String> orangeConfig);
    }
}
