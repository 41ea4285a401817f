/*
 * Supplies ShortLinkServiceImpl as the ShortLinkService; each create() call returns a new
 * instance.
 */
package com.ai.fly.video;

import com.ai.fly.video.share.ShortLinkServiceImpl;
import com.dralavo.arch.ComponentFactory;

public class ShortLinkService_Factory implements ComponentFactory<ShortLinkService> {

    @Override
    public ShortLinkService create() {
        return new ShortLinkServiceImpl();
    }
}
