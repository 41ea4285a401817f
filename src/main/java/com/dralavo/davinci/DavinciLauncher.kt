/*
 * Opens the editor: launch validates the option, stores it in DavinciServices, then starts
 * DavinciEditorActivity, so the option is in place before the screen starts. parseResult reads the
 * DavinciResult back from the returned Intent.
 */
package com.dralavo.davinci

import android.content.Context
import android.content.Intent
import com.dralavo.davinci.editor.DavinciEditorActivity
import com.dralavo.davinci.editor.DavinciServices

class DavinciLauncher {

  companion object {
    @JvmStatic
    fun launch(context: Context, option: DavinciOption) {
      validateOption(option)
      DavinciServices.setOption(option)
      DavinciEditorActivity.start(context)
    }

    fun parseResult(intent: Intent?): DavinciResult? {
      // Yields null for a null intent, a missing extra, or a value of another type.
      return intent?.getSerializableExtra("extra_output_result") as? DavinciResult
    }

    private fun validateOption(option: DavinciOption) {
      if (null == option.segmentClass) {
        throw NullPointerException("DavinciOption.segmentClass can not be null!")
      }
      if (null == option.imagePicker) {
        throw NullPointerException("DavinciOption.imagePicker can not be null!")
      }
    }
  }

}
