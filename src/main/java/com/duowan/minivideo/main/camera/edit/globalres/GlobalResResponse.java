package com.duowan.minivideo.main.camera.edit.globalres;

import java.io.File;

/**
 * The web page's data of a command was saved into the cache file (CmdDataWebViewActivity); the
 * effect's web icon that opened the page (its bundle) takes it.
 */
public class GlobalResResponse {
    public final CmdDataBundle bundle;
    public final File srcFile;

    public GlobalResResponse(CmdDataBundle bundle, File srcFile) {
        this.bundle = bundle;
        this.srcFile = srcFile;
    }
}
