/*
 * Holds one decoration record read from a binary protocol packet, with Gson names for the two
 * snake_case JSON keys. The constructor sets every numeric field to zero and creates an empty map,
 * so a new object has no null numbers or map. unmarshall then reads each field in a fixed wire
 * order, and the string fields stay null until it runs.
 */
package com.bi.minivideo.camera;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

public class DecorationData implements Marshallable {
    public Uint64 id;
    @SerializedName("tag_num")
    public String tagNum;
    public Uint64 kind;
    public String url;
    @SerializedName("icon_url")
    public String iconUrl;
    public String title;
    public String dpi;
    public Uint32 status;
    public Uint32 os;
    public String version;
    public Uint64 sorting;
    public Uint64 ctime;
    public Map<String, String> extendInfo;

    public DecorationData() {
        id = new Uint64(0);
        kind = new Uint64(0);
        status = new Uint32(0);
        os = new Uint32(0);
        sorting = new Uint64(0);
        ctime = new Uint64(0);
        extendInfo = new HashMap<>();
    }

    @Override
    public void marshall(Pack pack) {
    }

    @Override
    public void unmarshall(Unpack unpack) {
        // Unpack reads values in sequence, so these pops must keep this exact order and type;
        // swapping any two would misread every later field.
        id = unpack.popUint64();
        tagNum = unpack.popString();
        kind = unpack.popUint64();
        url = unpack.popString();
        iconUrl = unpack.popString();
        title = unpack.popString();
        dpi = unpack.popString();
        status = unpack.popUint32();
        os = unpack.popUint32();
        version = unpack.popString();
        sorting = unpack.popUint64();
        ctime = unpack.popUint64();
        // Fills the map that already exists rather than assigning a new one, so extendInfo must
        // not be null when unmarshall is called.
        UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
    }

    @Override
    public String toString() {
        return "DecrationData{" +
                "id=" + id +
                ", tagNum='" + tagNum + '\'' +
                ", kind=" + kind +
                ", url='" + url + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                ", dpi='" + dpi + '\'' +
                ", status=" + status +
                ", os=" + os +
                ", version=" + version +
                ", sorting=" + sorting +
                ", ctime=" + ctime +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
