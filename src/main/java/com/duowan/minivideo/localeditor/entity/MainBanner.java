/*
 * A banner entry with an id, a text, a link URL and an image; toString prints all four fields.
 */
package com.duowan.minivideo.localeditor.entity;

import java.io.Serializable;

public class MainBanner implements Serializable {

    public String url;
    public String text;
    public int id;
    public String img;

    @Override
    public String toString() {
        return "id:"+ id + "text:" + text + " url:" +url + " img:" + img;
    }
}
