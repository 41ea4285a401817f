package com.dorvarex.callme.feedback.model

import android.view.View
import android.widget.ImageView

/** One photo place of the feedback form: its frame and the image it shows. */
class PhotoSlot(val layout: View, val imageView: ImageView)
