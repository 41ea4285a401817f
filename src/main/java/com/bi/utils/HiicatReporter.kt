/*
 * Sends three kinds of records to the Hiido statistics SDK: errors under "biugoerror", performance
 * timings under "biugoperformance" and events under "biugoevent". Each report starts from a fresh
 * StatisContent pre-filled by buildCommonContent with app version, device model and OS release,
 * language, country and platform code, then adds its own fields. The enums supply the string or
 * integer values written into those fields. ReportHandler keeps a bounded in-memory list of string
 * messages in pendingMessages, driven by Message.what codes.
 */
package com.bi.utils

import android.os.Build
import android.os.Handler
import android.os.Message
import com.ai.fly.utils.AppInfoUtil
import com.bi.basesdk.util.DateFormatter
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.mobile.config.BasicConfig
import java.util.LinkedList

object HiicatReporter  {

    /** The reporter itself, for Java callers that write HiicatReporter.instance. */
    @JvmField
    val instance: HiicatReporter = this

    private var materialType = Hiicat_Material_Type.UNKNOWN

    /**
     * Only ReportHandler changes this list; it caps the list at 50 entries and clears it on
     * message code 50.
     */
    private var pendingMessages = LinkedList<String>()

    /**
     * value is the integer written as material_type.
     */
    enum class Hiicat_Material_Type(val value: Int) {
        TEMPLATE(0),
        EXPRESSION(1),
        EDIT_EFFECT(2),
        UNKNOWN(99)
    }

    /**
     * value is the text written as eventstr.
     */
    enum class Hiicat_EventType(val value: String) {
        EXPORT_RECORD_VIDEO_BEGAN("export record video began"),
        EXPORT_RECORD_VIDEO_SUCCESS("export record video success"),
        EXPORT_RECORD_VIDEO_FAIL("export record video fail"),
        EXPORT_TEMPLATE_BEGAN("export template began"),
        EXPORT_TEMPLATE_SUCCESS("export template success"),
        EXPORT_TEMPLATE_SUCCESS_TO_NEXT_VIEW("export template success to nextView"),
        EXPORT_TEMPLATE_CANCEL("export template cancel"),
        EXPORT_TEMPLATE_FAIL("export template fail"),
        EXPORT_TEMPLATE_OUT_OF_TIME("export template out of time"),
        TEMPLATE_CHANGED_TEXT("template changed text"),
        GLVERSION("glVersion"),
        RECORD_FPS("recordFPS"),
        UNKNOWN("unknown"),
    }

    /**
     * value is the text written as action.
     */
    enum class Hiicat_PerformanceType(val value: String) {
        EXPORT_MAIN_TAB_ABTEST("exportMainTabABTest"),
        EXPORT_RECORD_VIDEO("exportRecordVideo"),
        EXPORT_TEMPLATE("exportTemplate"),
        UNKNOWN("unknown"),
    }

    /**
     * value is the text written as error_type.
     */
    enum class Hiicat_ErrorType(val value: String) {
        EXPORT_RECORD_VIDEO_ERROR("export record video error"),
        EXPORT_TEMPLATE_ERROR("export template error"),
        EXPORT_TEMPLATE_FILE_NOT_FOUND_ERROR("export template file not found error"),
        EXPORT_TEMPLATE_END_ERROR("export template end error"),
        IMAGE_TO_VIDEO_ERROR("image2video error"),
        FOLDER_NOT_EXISTS("check_folder_exists"),
        SDK("sdk error"),
        MPEG4Extractor("MPEG4Extractor_oversize"),
        HARD_TRANSCODE_FAIL("HARD_TRANSCODE_FAIL"),
        TEMPLATE_VIDEO_PLAY_FAIL("template video play fail"),
        LOAD_TEMPLATE_ERROR("load_temple_error"),
        LOAD_TEMPLATE_FAIL("load_temple_fail"),
        LOAD_TEMPLATE_RETRY_WITH_SUBMIT("load_temple_retry_with_submit"),
        EXPORT_TEMPLATE_NO_BGVIDEO_ERROR_INFO("bg_video_no_find_error"),
        TEMPLATE_CHOOSE_IMAGE_FAIL("choose_image_fail"),
        VIDEO_NOT_SUPPORT("video_not_support"),
        UNKNOWN("unknown"),
    }

    // 公共参数，首次使用时创建
    private var commonContent: StatisContent? = null

    /**
     * material_type is TEMPLATE's 0 whenever m_id is non-empty and an empty string otherwise, e.g.
     * m_id "" gives material_type "".
     */
    fun reportError(type: Hiicat_ErrorType, info: String, m_id: String, m_name: String, m_url: String) {
        val statisContent = buildCommonContent().apply {
            put("error_type", type.value)
            put("error_info", info)
            put("material_id", m_id)
            put("material_name", m_name)
            put("material_url", m_url)
            if (m_id.isNotEmpty()) {
                put("material_type", Hiicat_Material_Type.TEMPLATE.value)
            } else {
                put("material_type", "")
            }
        }
        HiidoSDK.instance().reportStatisticContent("biugoerror", statisContent)
        tv.athena.klog.api.KLog.i("HiicatReporter", "report error success")
    }

    /**
     * d is written unchanged as the duration field; this code does not convert or round it.
     */
    fun reportPerformance(type: Hiicat_PerformanceType, d: Double) {
        val statisContent = buildCommonContent().apply {
            put("action", type.value)
            put("duration", d)
        }
        HiidoSDK.instance().reportStatisticContent("biugoperformance", statisContent)
        tv.athena.klog.api.KLog.i("HiicatReporter", "report performance success action:${type.value} duration：${d}")
    }

    /**
     * Extra entries are added after eventstr, in the map's iteration order.
     */
    fun reportEvent(type: Hiicat_EventType, moreParams: Map<String, String>) {
        val statisContent = buildCommonContent().apply {
            put("eventstr", type.value)

            for (entry in moreParams) {
                put(entry.key, entry.value)
            }
        }
        HiidoSDK.instance().reportStatisticContent("biugoevent", statisContent)
        tv.athena.klog.api.KLog.i("HiicatReporter", "report event success")
    }


    /**
     * The shared fields are built once, on the first report, and reused afterwards. Values such as
     * the language are therefore those from the first call, even if the locale changes later. Each
     * report gets its own StatisContent, so per-report fields never reach commonContent.
     */
    private fun buildCommonContent() = StatisContent().apply {
        if (commonContent == null) {
            commonContent = StatisContent()
            commonContent!!.put("appver", AppInfoUtil.getVersionName())
            commonContent!!.put("mbos", Build.MODEL + "(" + android.os.Build.VERSION.RELEASE + ")") // 机型
            commonContent!!.put("mbl", BasicConfig.getInstance().appContext.resources.configuration.locale.language) //mbl运行时语言字符串
            commonContent!!.put("mblcountry", DateFormatter.getCountryCode())
            commonContent!!.put("sys", "2") // 平台，安卓用2
        }
        // common keys
        putContent(commonContent, true)
    }

    private fun flush() {
    }

    fun logMessage(level: Int, msg: String) {
    }

    /**
     * Code 1 stores msg.obj as a String, dropping it once 50 are held; code 50 empties the list;
     * code 99 calls flush. Other codes are ignored.
     */
    class ReportHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 缓存消息，最多50条
                1 -> if (HiicatReporter.pendingMessages.size < 50) {
                    HiicatReporter.pendingMessages.add(msg.obj as String)
                }
                // 清空缓存的消息
                50 -> HiicatReporter.pendingMessages.clear()
                99 -> HiicatReporter.flush()
            }
        }
    }

}
