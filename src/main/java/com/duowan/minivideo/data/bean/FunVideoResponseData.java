/*
 * Wraps one page of FunVideoData items in a single list field.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class FunVideoResponseData {

    public List<FunVideoData> list;
}
