/*
 * Declares a contract to hide and show a bottom bar.
 */
package com.bi.minivideo.main;

public interface IBar {
    void hideBottomBar();

    void showBottomBar();
}
