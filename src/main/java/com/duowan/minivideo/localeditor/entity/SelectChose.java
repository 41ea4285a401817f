/*
 * One option for a form field: a text, an image, a value and a length.
 */
package com.duowan.minivideo.localeditor.entity;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SelectChose implements Serializable {

    public String text;
    public String img;
    public String value;
    public int length;
}
