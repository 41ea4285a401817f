/*
 * Holds one interaction record (user id and name, a type code, content text, a cdate value, the
 * replied-to user's id and name, and a string-to-string map) and converts it to and from the
 * yyprotocol Pack/Unpack binary format. marshall and unmarshall handle the same eight values in
 * the same order, ending with the map, so any change to the fields must be made in both.
 */
package com.duowan.minivideo.main.play.comment;

import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VideoInteractDetail implements Marshallable, Serializable {

    /**
     * uid and replyuid start at zero, so getUid and getReplyUid return 0 on a fresh object; cdate
     * has no default and stays null until unmarshall sets it.
     */
    public Uint64 uid = new Uint64(0);
    public String userName;
    public Uint32 interactType = new Uint32(0);
    public String comContent;
    public Uint64 cdate;
    public Uint64 replyuid = new Uint64(0);//评论回复的uid
    public String replyName;//评论回复的昵称

    public long getUid() {
        return uid.longValue();
    }

    public long getReplyUid() {
        return replyuid.longValue();
    }

    /**
     * Must be non-null, because unmarshall passes this existing map to unmarshalMapStringString to
     * be filled.
     */
    public Map<String, String> extendInfo = new HashMap<>();

    @Override
    public void marshall(Pack out) {
        out.push(this.uid);
        out.push(this.userName);
        out.push(this.interactType);
        out.push(this.comContent);
        out.push(this.cdate);
        out.push(this.replyuid);
        out.push(this.replyName);
        MarshalContainer.marshalMapStringString(out, this.extendInfo);
    }

    @Override
    public void unmarshall(Unpack in) {
        // The pops must mirror the push order in marshall exactly, since the packed data carries
        // no field names.
        this.uid = in.popUint64();
        this.userName = in.popString();
        this.interactType = in.popUint32();
        this.comContent = in.popString();
        this.cdate = in.popUint64();
        this.replyuid = in.popUint64();
        this.replyName = in.popString();
        UnmarshalContainer.unmarshalMapStringString(in, this.extendInfo);
    }

    @Override
    public String toString() {
        // extendInfo is left out of this text.
        return "VideoInteractDetail{" +
                "uid=" + uid +
                ", userName='" + userName + '\'' +
                ", interactType=" + interactType +
                ", comContent='" + comContent + '\'' +
                ", cdate=" + cdate +
                ", replyuid=" + replyuid +
                ", replyName='" + replyName + '\'' +
                '}';
    }
}
