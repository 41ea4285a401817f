package com.dralavo.overseaads;

import com.dralavo.overseaads.bean.LocalPlatAdWrap;

/**
 * Told when the ad at a list position failed to load, so the list can drop it.
 */
public interface AdLoadFailListener {
    void onAdLoadFail(int position, LocalPlatAdWrap adWrap);
}
