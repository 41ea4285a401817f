/*
 * A material category with an id, a name, a type, a URL and an icon, kept from shrinking by @Keep.
 */
package com.duowan.minivideo.localeditor.entity;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class MaterialCategory implements Serializable {
    public int id;
    public String name;
    public String type;
    public String url;
    public String icon;

}
