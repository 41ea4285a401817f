/*
 * Serializable effect path whose JvmOverloads constructor gives Java callers zero-, one- and
 * two-argument forms.
 */
package com.dralavo.templatemaker.bean

import java.io.Serializable

data class TmpEffectPathData @JvmOverloads constructor(
        val path: String? = null,
        val id: Int = 0
) : Serializable
