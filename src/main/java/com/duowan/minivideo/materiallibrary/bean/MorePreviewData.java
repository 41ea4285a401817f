package com.duowan.minivideo.materiallibrary.bean;

import java.io.Serializable;

/**
 * Where a category's list stands, for the preview to page on: counts, the next page and the
 * category.
 */
public class MorePreviewData implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public int nextPage;
    public String category;

    public MorePreviewData(int totalCount, int totalPageCount, int nextPage, String category) {
        this.totalCount = totalCount;
        this.totalPageCount = totalPageCount;
        this.nextPage = nextPage;
        this.category = category;
    }
}
