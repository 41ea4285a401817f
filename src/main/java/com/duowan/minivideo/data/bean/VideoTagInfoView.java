/*
 * Holds three tag levels as id and name pairs; it extends BaseObservable for data binding and is
 * Serializable.
 */
package com.duowan.minivideo.data.bean;

import android.databinding.BaseObservable;

import java.io.Serializable;

public class VideoTagInfoView extends BaseObservable implements Serializable{

    public int firstTagId;
    public String firstTagName;

    public int secondTagId;
    public String secondTagName;

    public int thirdTagId;
    public String thirdTagName;
}
