/*
 * Generic wrapper whose only field, data, holds a payload of type T.
 */
package com.duowan.minivideo.data.bean.search;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SearchResultRoot<T> {
    public T data;
}
