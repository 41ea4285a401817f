package com.dralavo.overseaads;

import androidx.annotation.Nullable;

/**
 * Told when a shown ad opens and when it closes, with the ad type, ad unit id and area it was shown for.
 */
public interface AdServiceListener {
    void onAdOpened(@Nullable String adType, @Nullable String adId, @Nullable String adArea);

    void onClosed(@Nullable String adType, @Nullable String adId, @Nullable String adArea);
}
