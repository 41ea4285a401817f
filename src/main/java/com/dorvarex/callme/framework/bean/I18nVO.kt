/*
 * Stores a key and its i18n text as an ObjectBox entity whose id callers set.
 */
package com.dorvarex.callme.framework.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
@Entity
class I18nVO {

    @Id(assignable = true)
    var id: Long? = null

    var i18n: String? = null

    var key: String? = null
}
