/*
 * Public result holder; value is boxed, so it is null when not set.
 */
package com.selnovel.live.gift.streamlight.info;

public class StreamLightInfo {

    //结果码
    public int code;
    //成功或者失败提示
    public String message;
    //用户身上剩余的钻石数目
    public Long value;
}
