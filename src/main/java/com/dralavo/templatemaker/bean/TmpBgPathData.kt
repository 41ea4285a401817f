package com.dralavo.templatemaker.bean

import java.io.Serializable

/**
 * <pre>
 *     desc   : one of background path
 * </pre>
 */

data class TmpBgPathData(val id: Int = 0, val path: String) : Serializable
