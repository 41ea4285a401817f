// Stand-in for the YY simple-UI library's image cropper: the crop screen's options (bounds, ratio, bar texts and
// colours). The crop screen itself is not rebuilt; UPhoto hands back the taken or picked picture.
package com.yy.simpleui.photo

class UCrop {
    class Options {
        var maxScaleMultiplier = 1f; private set
        var aspectX = 0f; private set
        var aspectY = 0f; private set
        var retakeEnable = true; private set
        var leftText: String? = null; private set
        var leftTextColor = 0; private set
        var leftTextSize = 0; private set
        var rightText: String? = null; private set
        var rightTextColor = 0; private set
        var rightTextSize = 0; private set
        var bottomBackground = 0; private set

        fun setMaxScaleMultiplier(v: Float) { maxScaleMultiplier = v }
        fun withAspectRatio(x: Float, y: Float) { aspectX = x; aspectY = y }
        fun setRetakeEnable(v: Boolean) { retakeEnable = v }
        fun setLeftText(v: String?) { leftText = v }
        fun setLeftTextColor(v: Int) { leftTextColor = v }
        fun setLeftTextSize(v: Int) { leftTextSize = v }
        fun setRightText(v: String?) { rightText = v }
        fun setRightTextColor(v: Int) { rightTextColor = v }
        fun setRightTextSize(v: Int) { rightTextSize = v }
        fun setBottomBackGround(v: Int) { bottomBackground = v }
    }
}
