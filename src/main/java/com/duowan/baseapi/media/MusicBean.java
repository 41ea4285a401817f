/*
 * Plain holder for a picked track's name, path and image URL, filled in by its constructor.
 */
package com.duowan.baseapi.media;

public class MusicBean {
    public String name;
    public String path;
    public String imgUrl;

    public MusicBean(String name, String path, String imgUrl) {
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
    }
}
