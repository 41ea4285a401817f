/*
 * Editor settings passed to DavinciLauncher.launch, which rejects the option unless segmentClass
 * and imagePicker are set.
 */
package com.dralavo.davinci

import android.content.Intent
import com.dralavo.davinci.editor.module.api.DavinciService
import java.io.Serializable

/** 配置项 */
class DavinciOption : Serializable {

  /** "com.dralavo.davinci.ISegment" */
  var segmentClass: Class<out ISegment>? = null
  /** "com.dralavo.davinci.IStatistic" */
  var statisticClass: Class<out IStatistic>? = null
  /** "com.dralavo.davinci.ImagePicker" */
  var imagePicker: Class<out ImagePicker>? = null
  /**
   * These default to the bundled implementations, so callers only replace them when needed.
   */
  var dialogFactory: Class<out DialogFactory> = DefaultDialogFactory::class.java
  var davinciService: Class<out DavinciService> = DefaultDavinciService::class.java
  var activityThemeStyle: Int = R.style.DeAppTheme_FullScreen

  /**
   * When true, defaultRetrofit uses the test base URL instead of the production one.
   */
  var isDebug: Boolean = false
  var cacheDir: String? = null

  /** 完成后是否结束自身的Activity */
  var finishActivityWhenCompleted = false
  /** 需要传递的数据 */
  var intent: Intent? = null

}
