/*
 * Declares a class with no fields or methods, so it carries no data.
 */
package com.dralavo.davinci.editor.module.bean

class EmptyBean
