/*
 * Registry factory that supplies a new VideoShareService instance on each create call.
 */
package com.ai.fly.video;

import com.dralavo.arch.ComponentFactory;

public class VideoShareService_Factory implements ComponentFactory<VideoShareService> {
    @Override
    public VideoShareService create() {
        return new VideoShareService();
    }
}
