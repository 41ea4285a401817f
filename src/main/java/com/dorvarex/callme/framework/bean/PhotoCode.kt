/*
 * Groups photo option namespaces; only Style holds values, exposing firstValue 1 and secondValue 2
 * as read-only outside, while Format, Orientation, Size and Facing are empty objects.
 */
package com.dorvarex.callme.framework.bean

object PhotoCode {
    interface Style {
        companion object StyleValues {
            var firstValue: Int = 1
                get() = field
                private set

            var secondValue: Int = 2
                get() = field
                private set

            private val thirdConst: Int = 3

            private val fourthConst: Int = 4

            private val fifthConst: Int = 5
        }
    }

    object Format

    object Orientation

    object Size

    object Facing
}
