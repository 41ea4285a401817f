/*
 * Plain SlyMessage carrier: every field is public and mutable, no methods are defined, and payload
 * keeps a raw JSONObject that stays null until a caller assigns one.
 */
package com.selnovel.live.gift.bean;

import org.json.JSONObject;

import tv.athena.core.sly.SlyMessage;

/**
 * 礼物协议
 */
public class GiftMessage implements SlyMessage {

    public long timestamp;

    public int type;

    public int subType;

    public long ts;

    public boolean flag;

    public String name;

    public String title;

    public String content;

    public String extra;

    public long roomId;

    public long userId;

    public String nickname;

    public String avatar;

    public JSONObject payload;

    public int status;
}
