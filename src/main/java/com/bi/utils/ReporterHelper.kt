/*
 * Declares the ReporterHelper singleton, which holds no members.
 */
package com.bi.utils

object ReporterHelper {
}
