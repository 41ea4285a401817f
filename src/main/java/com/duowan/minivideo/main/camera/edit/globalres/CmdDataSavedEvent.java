package com.duowan.minivideo.main.camera.edit.globalres;

import java.io.File;

/** The web page's data of a command was saved into the cache file (CmdDataWebViewActivity). */
public class CmdDataSavedEvent {
    public final CmdDataBundle cmdData;
    public final File file;

    public CmdDataSavedEvent(CmdDataBundle cmdData, File file) {
        this.cmdData = cmdData;
        this.file = file;
    }
}
