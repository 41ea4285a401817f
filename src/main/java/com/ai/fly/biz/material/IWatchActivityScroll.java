/*
 * Declares a single callback that receives a vertical scroll distance, dy.
 */
package com.ai.fly.biz.material;

public interface IWatchActivityScroll {
    void onScroll(int dy);
}
