package com.duowan.minivideo.data.bean;

import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

/**
 * Wraps one message center entry with a package-private merge count and view type.
 */
public class MsgCenterBean {
    public MsgCenter.MsgBean msgBean;
    int count; //合并消息的中合并条数
    int viewType; //0：普通条目;1:合并条目
}
