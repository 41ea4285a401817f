package com.duowan.minivideo.main;

/**
 * A screen part that may consume a back press; true means it was handled.
 */
public interface IBackPress {
    boolean onBackPressed();
}
