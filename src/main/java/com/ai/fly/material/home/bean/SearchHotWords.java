package com.ai.fly.material.home.bean;

import java.io.Serializable;

/**
 * A search word: type 0 is a text word searched for, 1 a link opened with url, 2 the expand
 * indicator of the history list.
 */
public class SearchHotWords implements Serializable {
    public long id;
    public int type;
    public String keyword;
    public String url;
}
