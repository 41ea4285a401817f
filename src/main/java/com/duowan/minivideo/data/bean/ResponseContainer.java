/*
 * Generic response holder with an untyped sign and data; toString uses each object's own toString
 * and prints null for unset fields.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ResponseContainer implements Serializable {
    public Object sign;
    public Object data;

    @Override public String toString() {
        return "ResponseContainer{" +
                "sign=" + sign +
                ", data=" + data +
                '}';
    }
}
