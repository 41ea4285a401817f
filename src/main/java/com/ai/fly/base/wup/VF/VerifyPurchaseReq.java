/*
 * Request asking to verify a purchase: the caller's UserId, a goods type, a goods id and a
 * GooglePurchase receipt, under tags 0 to 3. writeTo skips either nested struct when it is null
 * but always writes the two numbers. readFrom reads all four tags in the same order. Two static
 * templates, one per nested struct type, are created on first use and shared by every instance.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyPurchaseReq extends JceStruct implements Cloneable
{
//用户id
    public UserId tId = null;
//商品类型
    public int iGoodsType = 0;
//商品id
    public long lGoodsId = 0;
//谷歌支付凭证
    public GooglePurchase tGgPurchase = null;


    public VerifyPurchaseReq() {
    }

    public VerifyPurchaseReq(UserId tId, int iGoodsType, long lGoodsId, GooglePurchase tGgPurchase) {
        this.tId = tId;
        this.iGoodsType = iGoodsType;
        this.lGoodsId = lGoodsId;
        this.tGgPurchase = tGgPurchase;
    }

    /**
     * equals and hashCode cover the same four fields, with the nested structs compared through
     * JceUtil.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        VerifyPurchaseReq t = (VerifyPurchaseReq) o;
        return (JceUtil.equals(tId, t.tId))
                && (JceUtil.equals(iGoodsType, t.iGoodsType))
                && (JceUtil.equals(lGoodsId, t.lGoodsId))
                && (JceUtil.equals(tGgPurchase, t.tGgPurchase));
    }

    public int hashCode() {
        int oci_r = Arrays.hashCode(new int[]
                {
                        JceUtil.hashCode(tId),
                        JceUtil.hashCode(iGoodsType),
                        JceUtil.hashCode(lGoodsId),
                        JceUtil.hashCode(tGgPurchase),
                });

        return oci_r;
    }

    /**
     * The copy is shallow, so the clone shares tId and tGgPurchase with the source.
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
        return "VF.VerifyPurchaseReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.VerifyPurchaseReq";
    }

    /**
     * The tag order 0 to 3 here must match readFrom; a null tId or tGgPurchase leaves its tag out
     * of the stream.
     */
    public void writeTo(JceOutputStream oci_os) {
        if (null != tId) {
            oci_os.write(tId, 0);
        }

        oci_os.write(iGoodsType, 1);
        oci_os.write(lGoodsId, 2);
        if (null != tGgPurchase) {
            oci_os.write(tGgPurchase, 3);
        }

    }

    /**
     * These statics are separate from UserInfoReq.cache_tId, although both hold a UserId template.
     */
    static UserId cache_tId;
    static GooglePurchase cache_tGgPurchase;

    public void readFrom(JceInputStream oci_is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) oci_is.read(cache_tId, 0, false);
        iGoodsType = oci_is.read(iGoodsType, 1, false);
        lGoodsId = oci_is.read(lGoodsId, 2, false);
        // The GooglePurchase template is built lazily, just before it is needed for tag 3.
        if (null == cache_tGgPurchase) {
            cache_tGgPurchase = new GooglePurchase();
        }
        tGgPurchase = (GooglePurchase) oci_is.read(cache_tGgPurchase, 3, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer oci_ds = new JceDisplayer(sb, level);
        oci_ds.display(tId, "tId");
        oci_ds.display(iGoodsType, "iGoodsType");
        oci_ds.display(lGoodsId, "lGoodsId");
        oci_ds.display(tGgPurchase, "tGgPurchase");
    }

}
