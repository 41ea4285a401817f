package com.duowan.minivideo.materiallibrary.bean;

import java.util.List;

/**
 * One page of a category's pictures, with the category's count of pictures and of pages.
 */
public class TuKuDetailRsp {
    public List<TuKuDetail> list;
    public int totalCount;
    public int totalPageCount;
}
