package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * A topic a video belongs to.
 */
@DontProguardClass
public class Topic implements Serializable {
    public long id;
    public String name;
}
