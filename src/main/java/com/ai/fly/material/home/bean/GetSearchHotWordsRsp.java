package com.ai.fly.material.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * PHP vfly/getSearchHotWords.
 */
public class GetSearchHotWordsRsp implements Serializable {
    public int code;
    public String msg;
    public ArrayList<SearchHotWords> data;
}
