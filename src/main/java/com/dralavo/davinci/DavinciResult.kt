package com.dralavo.davinci

import java.io.Serializable

data class DavinciResult(
  /**
   * 合成完成的本地文件全路径.
   * 格式形如:
   *
   * /storage/emulated/0/Pictures/Camera/IMG_20180706_183557.jpg
   *
   */
  val resultPath: String,
  /**
   * 处理前的本地文件全路径
   * 实例: ${@see [resultPath]}
   */
  val srcPath: String?
) : Serializable
