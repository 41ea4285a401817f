/*
 * Holds two int values, iSrc and iAmount, as a JCE struct that writes them under tags 0 and 1 and
 * reads them back from the same tags. equals and hashCode compare field by field, clone makes a
 * shallow copy, and display prints each field by name.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * VF.AmountItem
 */
public class AmountItem extends JceStruct implements Cloneable {
    public int iSrc = 0;

    public int iAmount = 0;

    public AmountItem() {
    }

    public AmountItem(int iSrc, int iAmount) {
        this.iSrc = iSrc;
        this.iAmount = iAmount;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        AmountItem other = (AmountItem) o;

        return (JceUtil.equals(iSrc, other.iSrc) &&
                JceUtil.equals(iAmount, other.iAmount));
    }

    @Override
    public int hashCode() {
        // Both field hashes are combined by Arrays.hashCode, so equal objects hash alike.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(iSrc),
                JceUtil.hashCode(iAmount)});
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iSrc, 0);
        os.write(iAmount, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Tags must match writeTo. The false flag makes each tag optional, so a missing tag leaves
        // the field at its current value, for example 0 on a new object.
        iSrc = (int) is.read(iSrc, 0, false);
        iAmount = (int) is.read(iAmount, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(iSrc, "iSrc");
        _ds.display(iAmount, "iAmount");
    }

    public String className() {
        return "VF.AmountItem";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.AmountItem";
    }
}
