// Stand-in for the ymr video SDK (com.zalsaza, not served): the frame snapshot job (obfuscated name
// n). No decoder: b() cancels the job, which then runs no further.
package com.zalsaza.api.process;

public class n {
    private volatile boolean cancelled;

    /** Cancels the snapshot job. */
    public void b() {
        cancelled = true;
    }
}
