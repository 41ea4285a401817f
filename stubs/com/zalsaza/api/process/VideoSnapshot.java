// Stand-in for the ymr video SDK (com.zalsaza, not served): the handle of a running snapshot job.
// The project's code only keeps a reference to it.
package com.zalsaza.api.process;

public class VideoSnapshot {
}
