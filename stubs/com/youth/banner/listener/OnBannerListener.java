// Stand-in for the youth Banner 1.4.x library (com.youth.banner, not served at 1.x): a click on a
// banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
