package com.dralavo.overseaads;

import com.facebook.ads.Ad;

/**
 * Told when an ad's impression is logged.
 */
public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
