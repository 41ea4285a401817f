package com.bi.minivideo.main.camera.edit

/**
 * Has the same shape as OnPublishCallback. VideoPublishFragment passes that callback straight
 * through to this listener.
 */
interface OnPublishClickListener {
  /**
   * @param privatePublish 是否私密发布
   * @param saveLocal 是否保存本地
   */
  fun onPublishClick(privatePublish: Boolean, saveLocal: Boolean, publishText: String)

  fun chooseCover()
}
