/*
 * Axis provider that answers IMaterialResultService lookups with a MaterialResultServiceImpl and
 * ignores the class argument.
 */
package com.bi.basesdk.localresult;

import com.ai.fly.biz.material.localresult.MaterialResultServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IMaterialResultService$$AxisBinder implements AxisProvider<IMaterialResultService> {
    /**
     * Builds a new instance on each call; nothing is cached.
     */
    @Override
    public IMaterialResultService buildAxisPoint(Class<IMaterialResultService> search) {
        return new MaterialResultServiceImpl();
    }
}
