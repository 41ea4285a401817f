package com.dralavo.davinci

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Image picker
 */
interface ImagePicker {

  companion object ImagePickerHolder

  /**
   * 启动ImagePicker, 配置详细参数
   *
   * @param activity activity
   * @param imageType 图片类型
   * @param multi 是否多选
   * @param minMultiCount 多选时的图片数
   * @param isAutoAspect 是否自动计算长宽比,
   * 若为true, 则采用原图宽高比计算
   * @param aspectRatio 宽高比,比如 16f/9f
   * @param requestCode 请求码
   */
  fun startImagePickerForResult(
      activity: Activity,
      imageType: Int,
      multi: Boolean,
      minMultiCount: Int,
      isAutoAspect: Boolean,
      aspectRatio: Float,
      requestCode: Int)

  /**
   * 启动图片选择, 配置详细参数
   *
   * @param fragment fragment
   * @param imageType
   * @param multi
   * @param minMultiCount 多选时的图片数
   * @param isAutoAspect 是否自动计算长宽比,
   * 若为true, 则采用原图宽高比计算
   * @param aspectRatio 宽高比,比如 16f/9f
   * @param requestCode
   */
  fun startImagePickerForResult(
      fragment: Fragment,
      imageType: Int,
      multi: Boolean,
      minMultiCount: Int,
      isAutoAspect: Boolean,
      aspectRatio: Float,
      requestCode: Int)

  /**
   * 启动图片选择, 配置详细参数
   *
   * @param fragment fragment
   * @param imageType
   * @param multi
   * @param minMultiCount 多选时的图片数
   * @param isAutoAspect 是否自动计算长宽比,
   * 若为true, 则采用原图宽高比计算
   * @param aspectRatio 宽高比,比如 16f/9f
   * @param selectTip 选择提示文字
   * @param requestCode
   */
  fun startImagePickerForResult(
      fragment: Fragment,
      imageType: Int,
      multi: Boolean,
      minMultiCount: Int,
      isAutoAspect: Boolean,
      aspectRatio: Float,
      selectTip: String?,
      requestCode: Int)

  fun parseImagePickerResult(requestCode: Int, resultCode: Int, data: Intent?): String?

}
