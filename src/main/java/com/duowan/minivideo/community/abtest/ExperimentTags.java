package com.duowan.minivideo.community.abtest;

import com.duowan.config.soda.SodaConfig;

/** The feed experiment this install is in, as the server's config names it. */
public final class ExperimentTags {
    private static final String KEY = "community_exp_tag";

    private ExperimentTags() {
    }

    /** The experiment's tag, or null outside any experiment. */
    public static String getTag() {
        return SodaConfig.getInstance().get(KEY, String.class);
    }
}
