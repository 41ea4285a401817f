/*
 * Carries an integer code and text content together inside a throwable.
 */
package com.dralavo.davinci.editor.module.exception

class DeException(val code: Int, val content: String) : Throwable() {}
