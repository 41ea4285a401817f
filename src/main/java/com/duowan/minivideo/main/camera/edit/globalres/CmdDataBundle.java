/*
 * Serializable intent payload that pairs a page URL with its WebCMD and an id from a static
 * counter.
 */
package com.duowan.minivideo.main.camera.edit.globalres;

import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;

import java.io.Serializable;

public class CmdDataBundle implements Serializable {
    public static final String TAG = "Extra_CMD_DATA";

    private static int sID = 1;

    public int mId;
    public String url;
    public WebCMD cmd;

    public CmdDataBundle(String url, WebCMD cmd) {
        // Pre-increment from 1 means the first bundle gets id 2 and the next gets 3.
        mId = ++sID;
        this.url = url;
        this.cmd = cmd;
    }
}
