package com.dralavo.davinci

import android.graphics.Bitmap

/**
 * 分割处理
 */
interface ISegment {

  /**
   * 人物照扣出透明图
   */
  fun removeBg(src: Bitmap): Bitmap?
  /**
   * 人物照扣出头像
   */
  fun fetchHead(src: Bitmap): Bitmap?
  /**
   * 人物照扣出头发
   */
  fun fetchHair(src: Bitmap): Bitmap?
  /**
   * 人物照生成头像，白色头发
   * 生成的是一个带有透明信息的图片
   */
  fun getAlphaHeadMask(src: Bitmap, color: Int): Bitmap?
  /**
   * 扣出无背景的人物
   */
  fun getAlphaMaskWithoutBg(src: Bitmap, color: Int): Bitmap?
}
