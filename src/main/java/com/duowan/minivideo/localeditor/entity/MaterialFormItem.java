/*
 * Describes one form field of a material: its label, type, length, position, page, tilt, colours,
 * ratio and template image. Options for the field are held as a list of SelectChose entries in
 * chose.
 */
package com.duowan.minivideo.localeditor.entity;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class MaterialFormItem implements Serializable {
    public String id;
    public String label;
    public String type;
    public int length;
    public String position;
    public int page;
    public int tilt;
    public String bgcolor;
    public String color;
    public String ratio;
    public List<SelectChose> chose;
    public String printhit;
    public String templateimg;
}
