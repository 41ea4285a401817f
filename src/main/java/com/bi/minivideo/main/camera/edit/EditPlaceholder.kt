/*
 * An empty internal class with no members.
 */
package com.bi.minivideo.main.camera.edit

internal class EditPlaceholder
