/*
 * Lets the service axis create the IUriProviderCore implementation, returning a new
 * UriProviderServiceImpl on each call.
 */
package com.bi.baseapi.uriprovider;

import tv.athena.core.axis.AxisProvider;

public final class IUriProviderCore$$AxisBinder implements AxisProvider<IUriProviderCore> {

    @Override
    public IUriProviderCore buildAxisPoint(Class<IUriProviderCore> klass) {
        return new com.bi.minivideo.uriprovider.UriProviderServiceImpl();
    }

}
