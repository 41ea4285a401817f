/*
 * An empty abstract base for square-feed beans; AttentionInfo extends it.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class BaseSquareInfo {

    public BaseSquareInfo() {
    }
}
