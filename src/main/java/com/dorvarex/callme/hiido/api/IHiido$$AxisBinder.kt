/*
 * buildAxisPoint answers each request for IHiido with a newly made HiidoServiceImpl.
 */
package com.dorvarex.callme.hiido.api

import com.dorvarex.callme.hiido.impl.HiidoServiceImpl
import tv.athena.core.axis.AxisProvider

class `IHiido$$AxisBinder` : AxisProvider<IHiido> {
    override fun buildAxisPoint(clazz: Class<IHiido>): IHiido {
        return HiidoServiceImpl()
    }
}
