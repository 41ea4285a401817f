/*
 * One page of moments paired with momId, the id it was built for. nextId is the cursor for the
 * following page. It can be built from either of two response types or from raw values.
 */
package com.ai.fly.video.bean;

import com.ai.fly.base.wup.VF.MomListByCateRsp;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;

import java.util.List;

public class MomentPage {

    public final long momId;

    public final long nextId;

    public final String desc;

    public final String title;

    public final List<MomentWrap> moments;

    public MomentPage(long momId, MomListByCateRsp page) {
        this.momId = momId;
        this.nextId = page.lNextId;
        this.desc = page.sDesc;
        this.title = page.sTitle;
        // The response's own list object is stored, so later changes to it show through this page
        // too.
        this.moments = page.vMomWrap;
    }

    /**
     * MomentListRsp supplies no description or title here, so both become empty strings rather
     * than null.
     */
    public MomentPage(long momId, MomentListRsp page) {
        this.momId = momId;
        this.nextId = page.lNextId;
        this.desc = "";
        this.title = "";
        this.moments = page.vMomWrap;
    }

    public MomentPage(long momId, long nextId, String desc, String title, List<MomentWrap> moments) {
        this.momId = momId;
        this.nextId = nextId;
        this.desc = desc;
        this.title = title;
        this.moments = moments;
    }

}
