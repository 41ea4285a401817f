/*
 * Builds VideoCommentServiceInternal through its no-argument constructor; each create call returns
 * a new instance.
 */
package com.ai.fly.video.comment;

import com.dralavo.arch.ComponentFactory;

public class VideoCommentServiceInternal_Factory implements ComponentFactory<VideoCommentServiceInternal> {
    @Override
    public VideoCommentServiceInternal create() {
        return new VideoCommentServiceInternal();
    }
}
