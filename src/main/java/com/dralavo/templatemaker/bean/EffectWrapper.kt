/*
 * Carries the settings of one effect: its directory, the size and duration of the background
 * video, where the effect plays, and two transform records. matrixTransformJson turns the inner
 * and outer TransformInfo into a JSON string, so both must be set before it is called, or it
 * returns null.
 */
package com.dralavo.templatemaker.bean

import com.dralavo.templatemaker.bean.uiinfo.UIInfoConf

import org.json.JSONArray
import org.json.JSONObject

class EffectWrapper {
    var effectDir: String? = null

    var ofVersion: String? = null

    /**
     * The new transform info (Under *position fixed* mode)
     */
    var outerTransformInfo: TransformInfo? = null

    /**
     * The new transform info (Under *position fixed* mode)
     */
    var innerTransformInfo: TransformInfo? = null

    /**
     * 是否位置坐标模式下的填充
     */
    var positionFixed = false

    var bgVideoWidth = 0

    var bgVideoHeight = 0

    var bgVideoDuration = 0

    var ymrFilterType = 0

    var effectId = 0

    /**
     * effect play center x
     */

    var effectCenterX = 0.5f
    /**
     * effect play center y
     */
    var effectCenterY = 0.5f
    /**
     * effect play width
     */
    var effectWidth = 0.5f
    /**
     * effect play aspect
     */
    var effectAspect = 0.5f

    var uiInfoConf: UIInfoConf? = null


    /**
     * Builds {"id":20,"type":0,"inner":[...],"outer":[...]}, where each array holds x, y, scale
     * and rotate in that order, e.g. inner x 0.1, y 0.2, scale 1, rotate 90 gives inner
     * [0.1,0.2,1,90].
     */
    fun matrixTransformJson(): String? {
        if (innerTransformInfo == null || outerTransformInfo == null) {
            return null
        }

        val matrixJson = JSONObject()

        matrixJson.put("id", 20)
        matrixJson.put("type", 0)

        val matrixJsonInner = JSONArray()
        val matrixJsonOuter = JSONArray()

        matrixJsonInner.put(innerTransformInfo?.x)
        matrixJsonInner.put(innerTransformInfo?.y)
        matrixJsonInner.put(innerTransformInfo?.scale)
        matrixJsonInner.put(innerTransformInfo?.rotate)

        matrixJsonOuter.put(outerTransformInfo?.x)
        matrixJsonOuter.put(outerTransformInfo?.y)
        matrixJsonOuter.put(outerTransformInfo?.scale)
        matrixJsonOuter.put(outerTransformInfo?.rotate)

        matrixJson.put("inner", matrixJsonInner)
        matrixJson.put("outer", matrixJsonOuter)

        return matrixJson.toString()
    }

    /**
     * One position record; type marks it as OUTER or INNER, and all values start at zero, so a
     * scale that is never set stays 0.
     */
    class TransformInfo {
        companion object {
            const val OUTER = 0
            const val INNER = 1
        }

        var type = OUTER

        var x: Float = 0F
        var y: Float = 0F
        var rotate: Float = 0F
        var scale: Float = 0F

    }

}
