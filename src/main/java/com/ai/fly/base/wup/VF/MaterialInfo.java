/*
 * Holds a template's name and icon url in the JCE wire format. writeTo puts sMaterialName under
 * tag 0 and sMaterialIconUrl under tag 1, and readFrom reads the same tags back. Both strings
 * start empty rather than null, so a new object writes both tags. A field set to null is left out
 * of the stream.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * The template a moment was made from, as shown on the preview screen.
 */
public class MaterialInfo extends JceStruct implements Cloneable {
    public String sMaterialName = "";
    public String sMaterialIconUrl = "";

    public MaterialInfo() {
    }

    public MaterialInfo(String sMaterialName, String sMaterialIconUrl) {
        this.sMaterialName = sMaterialName;
        this.sMaterialIconUrl = sMaterialIconUrl;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MaterialInfo t = (MaterialInfo) o;
        // Both strings must match for two instances to be equal. hashCode below uses the same
        // pair, so equal objects hash alike.
        return JceUtil.equals(sMaterialName, t.sMaterialName)
                && JceUtil.equals(sMaterialIconUrl, t.sMaterialIconUrl);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sMaterialName), JceUtil.hashCode(sMaterialIconUrl)});
    }

    /**
     * Object.clone copies the two string references. Strings cannot change, so the copy is fully
     * independent.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.MaterialInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MaterialInfo";
    }

    /**
     * Each string is written only when it is not null. For example, a null icon url yields a
     * stream with tag 0 alone.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != sMaterialName) {
            _os.write(sMaterialName, 0);
        }
        if (null != sMaterialIconUrl) {
            _os.write(sMaterialIconUrl, 1);
        }
    }


    /**
     * Neither tag is required, so a stream that lacks one still decodes.
     */
    public void readFrom(JceInputStream _is) {
        sMaterialName = _is.readString(0, false);
        sMaterialIconUrl = _is.readString(1, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(sMaterialName, "sMaterialName");
        _ds.display(sMaterialIconUrl, "sMaterialIconUrl");
    }
}
