/*
 * Search response with a status code, a message and a SearchData payload; SUCCESS names code 0.
 */
package com.duowan.minivideo.data.bean.search;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SearchResult {
    public static final int SUCCESS = 0;
    public int code;
    public String message;
    public SearchData result;
}
