/*
 * buildAxisPoint answers each request for IPhoneCodeModel with a newly made PhoneCodeModel.
 */
package com.dorvarex.callme.login

import com.dorvarex.callme.login.impl.PhoneCodeModel
import tv.athena.core.axis.AxisProvider

class `IPhoneCodeModel$$AxisBinder` : AxisProvider<IPhoneCodeModel> {
    override fun buildAxisPoint(clazz: Class<IPhoneCodeModel>): IPhoneCodeModel {
        return PhoneCodeModel()
    }
}
