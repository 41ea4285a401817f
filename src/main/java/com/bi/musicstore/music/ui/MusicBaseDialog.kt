/*
 * Declares a Dialog subclass whose only constructor is protected and takes no arguments.
 */
package com.bi.musicstore.music.ui

import android.app.Dialog

class MusicBaseDialog protected constructor() : Dialog(null)
