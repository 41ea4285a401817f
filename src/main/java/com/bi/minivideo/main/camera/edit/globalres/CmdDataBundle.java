package com.bi.minivideo.main.camera.edit.globalres;

import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;

import java.io.Serializable;

/**
 * The page url and the command that a web icon hands to CmdDataWebViewActivity; mId tells the
 * icon which ResourceReadyMessage answers its own request.
 */
public class CmdDataBundle implements Serializable {
    public static final String TAG = "Extra_CMD_DATA";

    private static int sID = 1;

    public int mId;
    public String url;
    public WebCMD cmd;

    public CmdDataBundle(String url, WebCMD cmd) {
        mId = ++sID;
        this.url = url;
        this.cmd = cmd;
    }
}
