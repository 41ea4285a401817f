package com.duowan.minivideo.materiallibrary.bean;

import java.util.List;

/**
 * The material library's categories (its tabs), by name.
 */
public class TuKuCateListRsp {
    public List<String> list;
}
