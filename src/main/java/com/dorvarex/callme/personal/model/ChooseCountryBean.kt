/*
 * Mutable country picker row; countryName starts as "China", hasChoose as false.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class ChooseCountryBean {
    var flagId: Int = 0
    var countryName: String? = "China"
    var hasChoose: Boolean = false
}
