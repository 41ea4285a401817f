/*
 * Holds the content of a push notification, made up of two int fields and six strings, and
 * converts it to and from the Jce tagged form. writeTo and readFrom use tags 0 to 7 in declaration
 * order, and the two must agree for a value to survive a round trip. There are no nested structs,
 * so unlike PostMomentReq it needs no static prototypes. equals and hashCode cover the same eight
 * fields as the serialization methods.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushInfoBase extends JceStruct implements Cloneable {
    /**
     * 推送风格
     */
    public int iPushStyle = 0;
    /**
     * 跳转类型
     */
    public int iJumpType = 0;
    /**
     * 跳转url
     */
    public String sJumpUrl = "";
    /**
     * 通知栏的标题
     */
    public String sTitle = "";
    /**
     * 通知栏的描述
     */
    public String sDesc = "";
    /**
     * 图片url链接地址
     */
    public String sPicUrl = "";
    /**
     * 按钮文字
     */
    public String sBtnText = "";
    /**
     * 素材Id
     */
    public String sMaterialId = "";

    public PushInfoBase() {
    }

    /**
     * Assigns each argument directly; null strings are kept as null and are later left out by
     * writeTo.
     */
    public PushInfoBase(int iPushStyle, int iJumpType, String sJumpUrl, String sTitle, String sDesc, String sPicUrl, String sBtnText, String sMaterialId) {
        this.iPushStyle = iPushStyle;
        this.iJumpType = iJumpType;
        this.sJumpUrl = sJumpUrl;
        this.sTitle = sTitle;
        this.sDesc = sDesc;
        this.sPicUrl = sPicUrl;
        this.sBtnText = sBtnText;
        this.sMaterialId = sMaterialId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushInfoBase that = (PushInfoBase) o;
        // Compares field by field through JceUtil.equals; adding a field means adding it here and
        // also in hashCode, writeTo, readFrom and display.
        return JceUtil.equals(iPushStyle, that.iPushStyle) &&
                JceUtil.equals(iJumpType, that.iJumpType) &&
                JceUtil.equals(sJumpUrl, that.sJumpUrl) &&
                JceUtil.equals(sTitle, that.sTitle) &&
                JceUtil.equals(sDesc, that.sDesc) &&
                JceUtil.equals(sPicUrl, that.sPicUrl) &&
                JceUtil.equals(sBtnText, that.sBtnText) &&
                JceUtil.equals(sMaterialId, that.sMaterialId);
    }

    @Override
    public int hashCode() {
        // The order of the entries matters to Arrays.hashCode, so keep it aligned with the field
        // order.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(iPushStyle),
                JceUtil.hashCode(iJumpType),
                JceUtil.hashCode(sJumpUrl),
                JceUtil.hashCode(sTitle),
                JceUtil.hashCode(sDesc),
                JceUtil.hashCode(sPicUrl),
                JceUtil.hashCode(sBtnText),
                JceUtil.hashCode(sMaterialId)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // A shallow copy is enough here because all fields are ints or Strings, which are
            // immutable; null comes back only if cloning throws.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // The two ints are always written, so a reader always finds tags 0 and 1 from this writer.
        out.write(iPushStyle, 0);
        out.write(iJumpType, 1);
        // Each string is written only when it is non-null; an empty string is still written.
        if (null != sJumpUrl) {
            out.write(sJumpUrl, 2);
        }
        if (null != sTitle) {
            out.write(sTitle, 3);
        }
        if (null != sDesc) {
            out.write(sDesc, 4);
        }
        if (null != sPicUrl) {
            out.write(sPicUrl, 5);
        }
        if (null != sBtnText) {
            out.write(sBtnText, 6);
        }
        if (null != sMaterialId) {
            out.write(sMaterialId, 7);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Reads use false, so missing tags do not throw; the ints fall back to their current
        // values.
        iPushStyle = in.read(iPushStyle, 0, false);
        iJumpType = in.read(iJumpType, 1, false);
        sJumpUrl = in.readString(2, false);
        sTitle = in.readString(3, false);
        sDesc = in.readString(4, false);
        sPicUrl = in.readString(5, false);
        sBtnText = in.readString(6, false);
        sMaterialId = in.readString(7, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _disp = new JceDisplayer(sb, level);
        _disp.display(iPushStyle, "iPushStyle");
        _disp.display(iJumpType, "iJumpType");
        _disp.display(sJumpUrl, "sJumpUrl");
        _disp.display(sTitle, "sTitle");
        _disp.display(sDesc, "sDesc");
        _disp.display(sPicUrl, "sPicUrl");
        _disp.display(sBtnText, "sBtnText");
        _disp.display(sMaterialId, "sMaterialId");
    }

    public String className() {
        return "VF.PushInfoBase";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PushInfoBase";
    }
}
