/*
 * Declares an empty class with no members or behavior.
 */
package com.bi.musicstore.music.ui

class MusicUiPlaceholder
