/*
 * Immutable description of an edit template: identifiers, display fields, and the music and
 * material it uses, all fixed at construction. The full constructor copies every argument, while
 * the short one fills only type, cover and url.
 */
package com.ai.fly.video.bean;

import com.ai.fly.base.wup.VF.MaterialInfo;
import com.ai.fly.base.wup.VF.MusicInfo;

public class EditTemplate {

    public final String materialId;

    public final String name;

    public final int type;

    public final String cover;

    public final String url;

    public final String tag;

    public final String extra;

    public final MusicInfo music;

    public final MaterialInfo material;

    public EditTemplate(String materialId, String name, int type, String cover, String url, String tag, String extra, MusicInfo music, MaterialInfo material) {
        this.materialId = materialId;
        this.name = name;
        this.type = type;
        this.cover = cover;
        this.url = url;
        this.tag = tag;
        this.extra = extra;
        this.music = music;
        this.material = material;
    }

    /**
     * Lightweight form. materialId and name become empty strings, while music, tag, extra and
     * material stay null, so readers of these four must check for null.
     */
    public EditTemplate(int type, String cover, String url) {
        this.materialId = "";
        this.name = "";
        this.type = type;
        this.cover = cover;
        this.url = url;
        this.music = null;
        this.tag = null;
        this.extra = null;
        this.material = null;
    }
}
