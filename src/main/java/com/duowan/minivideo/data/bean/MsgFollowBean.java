package com.duowan.minivideo.data.bean;

import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

/**
 * Pairs a message center entry with a follow flag; the no-argument constructor leaves msgBean null
 * and hasFollowed false.
 */
public class MsgFollowBean {
    public MsgCenter.MsgBean msgBean;
    public boolean hasFollowed; //是否已经关注

    public MsgFollowBean(){}
    public MsgFollowBean(MsgCenter.MsgBean msgBean,boolean hasFollowed){
        super();
        this.msgBean = msgBean;
        this.hasFollowed =hasFollowed;
    }
}
