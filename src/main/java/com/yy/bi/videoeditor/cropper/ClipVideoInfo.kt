/*
 * Holds one clip to cut from an input video: the source, a start/end range, where to write the
 * result, an optional head/tail effect with its resource path, and this clip's position among
 * `total` clips. `equals` and `hashCode` cover every value, including the mutable `index`, so two
 * clips match only when all of them agree.
 */
package com.yy.bi.videoeditor.cropper

import com.bi.basesdk.pojo.InputBean

/**
 * 剪切的具体信息
 */
class ClipVideoInfo(
    val inputInfo: InputVideoInfo,
    val clipRange: Pair<Long, Long>,//start end
    val outputPath: String,//输出文件路径
    val imageEffect: InputBean.ImageEffect?,//头尾特开形式
    val resPath: String?,//头尾特效资源路径
    index: Int,
    val total: Int
) {

    var index: Int = index
        private set

    /**
     * Changing `index` also changes `equals` and `hashCode`, so an instance already stored in a
     * hash set or used as a map key will not be found again.
     */
    fun setIndex(index: Int) {
        this.index = index
    }

    override fun toString(): String {
        return "ClipVideoInfo(inputInfo=$inputInfo, clipRange=$clipRange, output_path='$outputPath', imageEffect=$imageEffect, resPath=$resPath, index=$index, total=$total)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClipVideoInfo) return false
        return inputInfo == other.inputInfo && clipRange == other.clipRange && outputPath == other.outputPath &&
            imageEffect == other.imageEffect && resPath == other.resPath && index == other.index &&
            total == other.total
    }

    override fun hashCode(): Int {
        var result = inputInfo.hashCode()
        result = 31 * result + clipRange.hashCode()
        result = 31 * result + outputPath.hashCode()
        result = 31 * result + (imageEffect?.hashCode() ?: 0)
        result = 31 * result + (resPath?.hashCode() ?: 0)
        result = 31 * result + index
        result = 31 * result + total
        return result
    }

}
