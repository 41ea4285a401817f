/*
 * Declares a class with no members, so it holds no state and does nothing.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

class EditViewModelUtil {

}
