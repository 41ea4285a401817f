/*
 * Carries one nullable id string, which stays null until assigned.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class ResourceDTO {
    var id: String? = null
}
