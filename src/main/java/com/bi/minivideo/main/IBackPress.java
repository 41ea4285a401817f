package com.bi.minivideo.main;

/**
 * Lets a component intercept back presses; the result reports consumption.
 */
public interface IBackPress {
    /**
     * onBackPress
     * true : Handle onBackPress
     */
    boolean onBackPress();
}
