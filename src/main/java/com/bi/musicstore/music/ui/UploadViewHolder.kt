/*
 * Adds an upload button to the base row holder and gives its text uniform auto-sizing.
 */
package com.bi.musicstore.music.ui

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.bi.musicstore.R

class UploadViewHolder(itemView: View) : MusicItemViewHolder(itemView) {
  val uploadButton: TextView = itemView.findViewById<TextView>(R.id.upload_btn).apply {
    // The text size is chosen between 10sp and 15sp in 2sp steps so the label fits the button.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 15, 2, TypedValue.COMPLEX_UNIT_SP)
  }
}
