package com.bi.basesdk.hiido;

import tv.athena.core.axis.AxisProvider;

/**
 * Binds IHiidoStatisticCore to HiidoStatisticCoreImpl for ServiceAxis.
 */
public class IHiidoStatisticCore$$AxisBinder implements AxisProvider<IHiidoStatisticCore> {
    @Override
    public IHiidoStatisticCore buildAxisPoint(Class<IHiidoStatisticCore> clazz) {
        return new HiidoStatisticCoreImpl();
    }
}
