/*
 * Sorts files by name as plain strings, so "10.jpg" comes before "9.jpg". A null on either side
 * counts as equal.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import java.io.File
import java.util.Comparator

object FileNameComparator : Comparator<File> {
    override fun compare(o1: File?, o2: File?): Int {
        if (o1 != null && o2 != null) {
            return o1.name.compareTo(o2.name)
        }
        return 0
    }
}
