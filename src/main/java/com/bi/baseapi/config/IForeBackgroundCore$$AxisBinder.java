/*
 * Axis provider whose buildAxisPoint answers each request for IForeBackgroundCore by creating a
 * new ForeBackgroundCoreImpl.
 */
package com.bi.baseapi.config;

import com.bi.minivideo.core.ForeBackgroundCoreImpl;

import tv.athena.core.axis.AxisProvider;

public final class IForeBackgroundCore$$AxisBinder implements AxisProvider<IForeBackgroundCore> {

    @Override
    public IForeBackgroundCore buildAxisPoint(Class<IForeBackgroundCore> service) {
      return new ForeBackgroundCoreImpl();
    }
}
