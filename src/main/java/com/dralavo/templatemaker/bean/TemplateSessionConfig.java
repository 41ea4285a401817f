/*
 * Immutable session setup for the template maker: the background video id and path, a pattern id,
 * a minimum version and an ordered list of effect configs. It is assembled through Builder, and
 * TemplateServiceImpl fills it from a make-info response.
 */
package com.dralavo.templatemaker.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateSessionConfig {
    public final long bgVideoId;
    public final String bgVideoPath;
    public final int patternId;
    public final List<EffectConfig> configs;
    public final String minVersion;


    private TemplateSessionConfig(Builder builder) {
        bgVideoId = builder.bgVideoId;
        bgVideoPath = builder.bgVideoPath;
        patternId = builder.patternId;
        // An unmodifiable view, not a copy, so effect configs added to the same builder after
        // build still show up in this list.
        configs = Collections.unmodifiableList(builder.configs);
        minVersion = builder.minVersion;
    }

    public static class Builder {
        long bgVideoId;
        String bgVideoPath;
        List<EffectConfig> configs = new ArrayList<>();
        /**
         * Stays 0 and minVersion stays null when their setters are not called.
         */
        int patternId;
        String minVersion;

        public Builder(long bgVideoId, String bgVideoPath) {
            this.bgVideoId = bgVideoId;
            this.bgVideoPath = bgVideoPath;
        }

        public Builder patternId(int patternId) {
            this.patternId = patternId;
            return this;
        }

        public Builder minVersion(String minVersion) {
            this.minVersion = minVersion;
            return this;
        }
        public Builder addEffectConfig(EffectConfig config) {
            // A null config is ignored, so the list never holds nulls.
            if (config != null) {
                configs.add(config);
            }
            return this;
        }

        public TemplateSessionConfig build() {
            return new TemplateSessionConfig(this);
        }
    }
}
