/*
 * Pairs an untyped data payload with a type string and a list position; nothing here ties data's
 * class to type, so callers decide how to cast it.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class FunVideoData {

    public String type;
    public Object data;
    public int position;

    @Override public String toString() {
        return "FunVideoData{" +
                "type='" + type + '\'' +
                ", data=" + data +
                ", position=" + position +
                '}';
    }
}
