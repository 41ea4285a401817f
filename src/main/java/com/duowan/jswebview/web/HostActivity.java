package com.duowan.jswebview.web;

/**
 * An activity that shows web pages in fragments and is told when one is attached or closes itself.
 */
public interface HostActivity {
    void attachFragment(WebViewFragment fragment);

    void onFragmentDetached(int fragmentId);
}
