package com.yy.bimodule.music;

import androidx.fragment.app.Fragment;

/**
 * Entry of the music chooser: a builder whose open() starts MusicChooseActivity for a result (the
 * chosen MusicEntry under "key_default_result").
 */
public class MusicChooserAPI {

    public static ChooserConfig.Builder fromFragment(Fragment fragment) {
        return new ChooserConfig.Builder(fragment);
    }
}
