/*
 * Holds a reply made of a message string, one PopMsgBase and a list of PopMsgBase, and converts it
 * to and from the JCE tagged binary format. writeTo and readFrom must keep the same tag numbers: 0
 * for sMsg, 1 for tPopMsg and 2 for vPopMsg. equals and hashCode compare the three fields through
 * JceUtil, and display prints them by name. The two static cache fields are shared by every
 * instance and are built only on the first readFrom.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PopMsgRsp extends JceStruct implements Cloneable {
    public String sMsg;
    public PopMsgBase tPopMsg;
    public ArrayList<PopMsgBase> vPopMsg;

    public PopMsgRsp() {
        this.sMsg = "";
        this.tPopMsg = null;
        this.vPopMsg = null;
    }

    /**
     * Fields are first reset to their defaults and then overwritten, so the arguments win. A null
     * str leaves sMsg null, and writeTo then leaves tag 0 out.
     */
    public PopMsgRsp(String str, PopMsgBase popMsgBase, ArrayList<PopMsgBase> arrayList) {
        this.sMsg = "";
        this.tPopMsg = null;
        this.vPopMsg = null;
        this.sMsg = str;
        this.tPopMsg = popMsgBase;
        this.vPopMsg = arrayList;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Testing getClass rather than instanceof means a subclass instance never equals a
        // PopMsgRsp.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PopMsgRsp popMsgRsp = (PopMsgRsp) obj;
        if (!JceUtil.equals(this.sMsg, popMsgRsp.sMsg) || !JceUtil.equals(this.tPopMsg, popMsgRsp.tPopMsg) || !JceUtil.equals(this.vPopMsg, popMsgRsp.vPopMsg) ) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.tPopMsg), JceUtil.hashCode(this.vPopMsg)});
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares tPopMsg and the vPopMsg list with this
     * object. The catch cannot run, because the class implements Cloneable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream stream) {
        // Each field is written only when it is non-null, so a reply with only sMsg set produces
        // tag 0 alone.
        String str = this.sMsg;
        if (str != null) {
            stream.write(str, 0);
        }
        PopMsgBase popMsgBase = this.tPopMsg;
        if (popMsgBase != null) {
            stream.write(popMsgBase, 1);
        }
        ArrayList<PopMsgBase> arrayList = this.vPopMsg;
        if (arrayList != null) {
            stream.write(arrayList, 2);
        }
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream stream) {
        this.sMsg = stream.readString(0, false);
        if (cache_tPopMsg == null) {
            cache_tPopMsg = new PopMsgBase();
        }
        this.tPopMsg = (PopMsgBase) stream.read(cache_tPopMsg, 1, false);
        // The cache list holds one PopMsgBase so that the reader has a sample element of the list
        // type. The list is then passed as the template for tag 2.
        if (cache_vPopMsg == null) {
            cache_vPopMsg = new ArrayList<>();
            PopMsgBase popMsgBase = new PopMsgBase();
            cache_vPopMsg.add(popMsgBase);
        }
        this.vPopMsg = (ArrayList) stream.read(cache_vPopMsg, 2, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer displayer = new JceDisplayer(sb, i);
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.tPopMsg, "tPopMsg");
        displayer.display(this.vPopMsg, "vPopMsg");
    }

    public String className() {
        return "VF.PopMsgRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PopMsgRsp";
    }

    static PopMsgBase cache_tPopMsg;
    static ArrayList<PopMsgBase> cache_vPopMsg;
}
