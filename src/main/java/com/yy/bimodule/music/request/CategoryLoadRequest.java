package com.yy.bimodule.music.request;

/**
 * One category's pages: its type and where the next page begins (0 for the first).
 */
public class CategoryLoadRequest {
    public final int cateId;
    public long nextBeginId;

    public CategoryLoadRequest(int cateId) {
        this.cateId = cateId;
    }
}
