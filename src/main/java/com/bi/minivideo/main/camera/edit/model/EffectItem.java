/*
 * Persistent record of one effect material, stored as an ObjectBox entity. entityId is the storage
 * key and is separate from the material's own id. Every text field starts as an empty string, so a
 * newly built item carries no null strings until code assigns one. toString prints every field for
 * logging.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@DontProguardClass
@Entity
public class EffectItem {

    /**
     * Storage key that ObjectBox assigns on put. It is unrelated to id below, so looking up a
     * material by id needs a query on that field, not a get by key.
     */
    @Id
    public long entityId;

    /**
     * Material id as a plain column; nothing here makes it unique, so two rows may hold the same
     * id.
     */
    public int id;
    public String operationType = "";
    public String extend = "";
    public String name = "";
    public String md5 = "";
    public String thumb = "";
    public String tip = "";
    public String url = "";
    public String dynamicThumb = "";
    // json, 见 EffectItemExtJson
    public String expandJson = "";

    @Override
    public String toString() {
        return "EffectItem{" +
                "entityId=" + entityId +
                ", id=" + id +
                ", operationType='" + operationType + '\'' +
                ", extend='" + extend + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tip='" + tip + '\'' +
                ", url='" + url + '\'' +
                ", dynamicThumb='" + dynamicThumb + '\'' +
                ", expandJson='" + expandJson + '\'' +
                '}';
    }
}
