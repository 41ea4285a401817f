/*
 * Registry factory that builds a new VideoServiceImpl for the VideoService component.
 */
package com.ai.fly.video;

import com.dralavo.arch.ComponentFactory;

public class VideoService_Factory implements ComponentFactory<VideoService> {
    @Override
    public VideoService create() {
        return new VideoServiceImpl();
    }
}
