package com.duowan.minivideo.community;

/**
 * The activity that hosts the content pages; pages fade its tab bar (0 hides it).
 */
public interface ContentHost {
    void setTabAlpha(float alpha);
}
