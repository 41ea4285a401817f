package com.duowan.minivideo.setting;

/**
 * The feedback module, as registered with the service locator.
 */
public interface SuggestClassifyProvider {
    /** The feedback category the user chose (null when none). */
    SuggestClassify getCurrentClassify();
}
