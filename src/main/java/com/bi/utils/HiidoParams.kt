package com.bi.utils

import com.yy.hiidostatis.defs.obj.Property

/** The map's entries as the event properties of a Hiido report, in the map's order. */
fun Map<String, String>.toHiidoParams(): Property {
    val property = Property()
    forEach { (key, value) -> property.putString(key, value) }
    return property
}
