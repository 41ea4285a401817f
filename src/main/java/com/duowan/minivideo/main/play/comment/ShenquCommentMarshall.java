/*
 * Describes one comment as a packed protocol record. marshall writes and unmarshall reads the same
 * fixed order: uid as uint32, commentId and likeCount as uint64, five strings, then a
 * string-to-string map. The accessors read extra attributes out of extendInfo by string key, and
 * the reply name and content fall back to that map when the fields are empty. Equality and hashing
 * depend on commentId alone.
 */
package com.duowan.minivideo.main.play.comment;

import android.text.TextUtils;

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

public class ShenquCommentMarshall implements Marshallable, Serializable {
    public Uint32 uid = new Uint32(0);
    public Uint64 commentId = new Uint64(0);
    public Uint64 likeCount = new Uint64(0);
    public String userName;
    public String comContent;
    public String cdate;
    public String logoIndex;
    public String logoUrl;
    /**
     * Holds optional attributes keyed by string. Each accessor below reads one key and handles the
     * key being absent.
     */
    public Map<String,String> extendInfo = new HashMap<>();

    public long getUid() {
        return uid.longValue();
    }

    public long getCommentId() {
        return commentId.longValue();
    }

    public long getLikeCount() {
        return likeCount.longValue();
    }

    /**
     * The push order here must match the pop order in unmarshall exactly, or every field after the
     * first mismatch is read wrongly.
     */
    @Override
    public void marshall(Pack pack) {
        pack.push(uid);
        pack.push(commentId);
        pack.push(likeCount);
        pack.push(userName);
        pack.push(comContent);
        pack.push(cdate);
        pack.push(logoIndex);
        pack.push(logoUrl);
        MarshalContainer.marshalMapStringString(pack, extendInfo);

    }

    /**
     * Replaces the three numeric wrappers with the popped ones and fills the existing extendInfo
     * map rather than creating a new one.
     */
    @Override
    public void unmarshall(Unpack unpack) {
        uid = unpack.popUint32();
        commentId = unpack.popUint64();
        likeCount = unpack.popUint64();
        userName = unpack.popString();
        comContent = unpack.popString();
        cdate = unpack.popString();
        logoIndex = unpack.popString();
        logoUrl = unpack.popString();
        UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
    }

    public boolean isHot() {
        String hot = extendInfo.get("ishot");
        return "1".equals(hot);
    }

    /**
     * Returns 0 when the "1002" value is missing, empty or contains a non-digit. A digit string
     * beyond int range makes parseInt throw.
     */
    public int getSendTime() {
        String time = extendInfo.get("1002");
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            return Integer.parseInt(time);
        }
        return 0;
    }

    public String getAtDataJson() {
        return extendInfo.get("1003");
    }

    public String replyName;
    public String replyContent;

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    /**
     * Falls back to the "1005" map value when no name has been set, and keeps it in the field.
     * Later calls then skip the lookup unless the value was empty.
     */
    public String getReplyName() {
        if (TextUtils.isEmpty(replyName)) {
            replyName = extendInfo.get("1005");
        }
        return replyName;
    }

    public String getReplyContent() {
        if (TextUtils.isEmpty(replyContent)) {
            replyContent = extendInfo.get("1006");
        }
        return replyContent;
    }

    /**
     * Returns "1" when ishot is "1", and the literal "hot" for any other or missing value.
     */
    public String getHotValue() {
        String hot = extendInfo.get("ishot");
        if (!"1".equals(hot)) {
           hot = "hot";
        }
        return hot;
    }

    public boolean isLike() {
        String like = extendInfo.get("islike");
        return "1".equals(like);
    }

    public String getVerifyIconUrl() {
        return extendInfo.get("viconUrl");
    }

    /**
     * True only when "sector" parses to 1. A missing key gives false, and a non-numeric value
     * makes Integer.valueOf throw NumberFormatException.
     */
    public boolean isSectorUp() {
        String sectorStr = extendInfo.get("sector"); //1代表扇圈
        if(sectorStr == null){
            return false;
        }
        int sector = Integer.valueOf(sectorStr);
        if(sector == 0){
            return false;
        } else if(sector == 1){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two records of the same class with the same commentId are equal whatever their other fields
     * hold. hashCode hashes the same id as a decimal string, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShenquCommentMarshall that = (ShenquCommentMarshall) o;

        return commentId.longValue() == that.commentId.longValue();
    }

    @Override
    public int hashCode() {
        return String.valueOf(commentId.longValue()).hashCode();
    }

    @Override
    public String toString() {
        return "ShenquCommentMarshall{" +
                "uid=" + uid.longValue() +
                ", commentId=" + commentId.longValue() +
                ", likeCount=" + likeCount.longValue() +
                ", userName='" + userName + '\'' +
                ", comContent='" + comContent + '\'' +
                ", cdate='" + cdate + '\'' +
                ", logoIndex='" + logoIndex + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
