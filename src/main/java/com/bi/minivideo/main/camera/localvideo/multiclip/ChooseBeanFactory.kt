package com.bi.minivideo.main.camera.localvideo.multiclip

/**
 * How many local items may be picked: photos, videos, and both together.
 */
object ChooseBeanFactory {

    class ChooseBean(@JvmField val image: Int, @JvmField val video: Int, @JvmField val total: Int)

    private const val MAX_IMAGE = 10
    private const val MAX_VIDEO = 10
    private const val MAX_TOTAL = 10

    fun createChooseBean(): ChooseBean = ChooseBean(MAX_IMAGE, MAX_VIDEO, MAX_TOTAL)

    fun getImageCount(): Int = createChooseBean().image

    fun getVideoCount(): Int = createChooseBean().video

    fun getTotalCount(): Int = createChooseBean().total
}
