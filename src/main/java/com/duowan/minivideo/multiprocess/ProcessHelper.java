/*
 * Holds the name of the current process in one shared instance. The name is "main" until init sets
 * it, and isMainProcess compares against that literal.
 */
package com.duowan.minivideo.multiprocess;

import android.content.Context;

/**
 * Which of the app's processes this is ("main", "upload", ...).
 */
public class ProcessHelper {
    private static final ProcessHelper INSTANCE = new ProcessHelper();
    private String processName = "main";

    public static ProcessHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String processName) {
        this.processName = processName;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isMainProcess() {
        // Calling equals on the literal keeps this false rather than throwing when init was given
        // a null name.
        return "main".equals(processName);
    }
}
