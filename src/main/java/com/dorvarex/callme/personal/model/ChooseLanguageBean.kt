/*
 * Mutable language picker row with two nullable name strings and a chosen flag.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class ChooseLanguageBean {
    var languageOrigin: String? = null
    var languageEn: String? = null
    var hasChoose: Boolean = false

}
