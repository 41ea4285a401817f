// Stand-in for the YY mobile framework's file request manager (com.yy.mobile.file.FileRequestManager):
// keeps the context its file requests run in.
package com.yy.mobile.file;

import android.content.Context;

public class FileRequestManager {
    private static final FileRequestManager INSTANCE = new FileRequestManager();
    private Context context;

    public static FileRequestManager instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }
}
