/*
 * A Serializable group of emoticons with its own id, name and normal and selected thumbnails. It
 * is filled through the all-fields constructor.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class EmoticonResult implements Serializable {

    public long id;
    public String selectedThumb;
    public String name;
    public String thumb;
    public List<Emoticon> emoticons;

    /**
     * Stores the given list reference, so later changes to that list show through this object.
     */
    public EmoticonResult(long id, String selectedThumb, String name, String thumb, List<Emoticon> emoticons) {
        this.id = id;
        this.selectedThumb = selectedThumb;
        this.name = name;
        this.thumb = thumb;
        this.emoticons = emoticons;
    }

    /**
     * The emoticons list prints through each Emoticon's own toString.
     */
    @Override
    public String toString() {
        return "EmoticonResult{" +
                "id=" + id +
                ", selectedThumb='" + selectedThumb + '\'' +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", emoticons=" + emoticons +
                '}';
    }
}
