/*
 * Listener that hands one chosen MyIncomeBean back to its caller.
 */
package com.dorvarex.callme.personal.callback

import com.dorvarex.callme.personal.model.MyIncomeBean

interface SelectCallback {
    fun selectItem(bean: MyIncomeBean)
}
