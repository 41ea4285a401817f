/*
 * Bus message posted after a command resource is saved, carrying its bundle and file.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import java.io.File;

import tv.athena.core.sly.SlyMessage;

public class ResourceReadyMessage implements SlyMessage {

    public CmdDataBundle bundle;
    public File file;

    public ResourceReadyMessage(CmdDataBundle bundle, File file) {
        this.bundle = bundle;
        this.file = file;
    }
}
