// Stand-in for the ymr video SDK (com.zalsaza, not served): the transcode job (obfuscated name i).
// No encoder: c() cancels the job, which then runs no further.
package com.zalsaza.api.process;

public class i {
    private volatile boolean cancelled;

    /** Cancels the transcode job. */
    public void c() {
        cancelled = true;
    }
}
