package com.duowan.minivideo.materiallibrary.bean;

import java.util.List;

/**
 * The tags of a category's pictures (the list's header), by name.
 */
public class TuKuTagListRsp {
    public List<String> list;
}
