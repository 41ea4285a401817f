/*
 * Accepts only regular files longer than zero bytes, so directories and empty files are skipped.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import java.io.File
import java.io.FileFilter

object NonEmptyFileFilter : FileFilter {
    override fun accept(pathname: File): Boolean = pathname.isFile && pathname.length() > 0
}
