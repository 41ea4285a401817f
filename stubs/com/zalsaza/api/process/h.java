// Stand-in for the ymr video SDK (com.zalsaza, not served): a media handler job (obfuscated name h).
// a() stops it.
package com.zalsaza.api.process;

public class h {
    private volatile boolean stopped;

    /** Stops the job. */
    public void a() {
        stopped = true;
    }
}
