/*
 * Holds the two int codes for a share outcome: success 0, failure 1.
 */
package com.ai.fly.video.share;

public class ShareStatus {

    public @interface Status {

        int SUCCESS = 0;

        int FAILED = 1;

    }
}
