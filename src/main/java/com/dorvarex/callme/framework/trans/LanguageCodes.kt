/*
 * Holds language codes as string constants for the translation code in this package. Most are
 * two-letter codes; Chinese uses the region-tagged "zh-CN" and "zh-TW", and "auto" asks for the
 * source language to be detected. Hebrew is stored as "iw", the older code, rather than "he". Each
 * constant carries a Chinese note naming its language.
 */
package com.dorvarex.callme.framework.trans

/**
 * TranslateAPI joins sourceLang and targetLang into the request URL without encoding them, so any
 * value added here must stay URL-safe, like the letters and hyphens used now. CHINESE_SIMPLIFIED
 * and CHINESE_SIMPLIFIED_ALT both hold "zh-CN". A reverse lookup from code to name would therefore
 * find two names for one code. If either value changes, keep the two equal.
 */
object LanguageCodes {


    /**
     * 自动判断语言
     */
    private const val AUTO = "auto"


    /**
     * 阿巴伊尔语或南非荷兰语
     */
    private const val AFRIKAANS = "af"

    /**
     * 阿尔巴尼亚
     */
    private const val ALBANIAN = "sq"

    /**
     * 阿拉伯
     */
    private const val ARABIC = "ar"

    /**
     * 亚美尼亚人
     */
    private const val ARMENIAN = "hy"

    /**
     * 阿塞拜疆
     */
    private const val AZERBAIJANI = "az"

    /**
     * 巴斯克
     */
    private const val BASQUE = "eu"

    /**
     * 白俄罗斯
     */
    private const val BELARUSIAN = "be"

    /**
     * 孟加拉语
     */
    private const val BENGALI = "bn"

    /**
     * 保加利亚
     */
    private const val BULGARIAN = "bg"

    /**
     * 加泰隆尼亚
     */
    private const val CATALAN = "ca"

    /**
     * 简体中文
     */
    private const val CHINESE_SIMPLIFIED = "zh-CN"

    /**
     * 克罗地亚
     */
    private const val CROATIAN = "hr"

    /**
     * 捷克
     */
    private const val CZECH = "cs"

    /**
     * 丹麦人
     */
    private const val DANISH = "da"

    /**
     * 荷兰
     */
    private const val DUTCH = "nl"

    /**
     * 英语
     */
    private const val ENGLISH = "en"

    /**
     * 爱沙尼亚
     */
    private const val ESTONIAN = "et"

    /**
     * 菲律宾的塔加拉语
     */
    private const val TAGALOG = "tl"

    /**
     * 芬兰
     */
    private const val FINNISH = "fi"

    /**
     * 法语
     */
    private const val FRENCH = "fr"

    /**
     * 加利西亚人；
     */
    private const val GALICIAN = "gl"

    /**
     * 乔治亚州人
     */
    private const val GEORGIAN = "ka"

    /**
     * 德语
     */
    private const val GERMAN = "de"

    /**
     * 希腊
     */
    private const val GREEK = "el"

    /**
     * 古吉拉特邦。
     */
    private const val GUJARATI = "gu"

    /**
     * 海地克里奥尔语
     */
    private const val HAITIAN_CREOLE = "ht"

    /**
     * 希伯来语
     */
    private const val HEBREW = "iw"

    /**
     * 印地语
     */
    private const val HINDI = "hi"

    /**
     * 匈牙利
     */
    private const val HUNGARIAN = "hu"

    /**
     * 冰岛人
     */
    private const val ICELANDIC = "is"

    /**
     * 印度尼西亚
     */
    private const val INDONESIAN = "id"

    /**
     * 爱尔兰语
     */
    private const val IRISH = "ga"

    /**
     * 意大利人
     */
    private const val ITALIAN = "it"

    /**
     * 日语
     *
     */
    private const val JAPANESE = "ja"

    /**
     * 卡纳达语
     */
    private const val KANNADA = "kn"

    /**
     * 韩国
     *
     */
    private const val KOREAN = "ko"

    /**
     * 拉丁文
     */
    private const val LATIN = "la"

    /**
     * 拉脱维亚
     */
    private const val LATVIAN = "lv"

    /**
     * 立陶宛
     */
    private const val LITHUANIAN = "lt"

    /**
     * 马其顿
     */
    private const val MACEDONIAN = "mk"

    /**
     * 马来西亚
     */
    private const val MALAY = "ms"

    /**
     * 马耳他
     */
    private const val MALTESE = "mt"

    /**
     * 挪威
     */
    private const val NORWEGIAN = "no"

    /**
     * 波斯
     */
    private const val PERSIAN = "fa"

    /**
     * 波兰
     */
    private const val POLISH = "pl"

    /**
     * 葡萄牙
     */
    private const val PORTUGUESE = "pt"

    /**
     * 罗马尼亚
     */
    private const val ROMANIAN = "ro"

    /**
     * 俄语
     */
    private const val RUSSIAN = "ru"

    /**
     * 塞尔维亚
     */
    private const val SERBIAN = "sr"

    /**
     * 斯洛伐克
     */
    private const val SLOVAK = "sk"

    /**
     * 斯洛文尼亚的
     */
    private const val SLOVENIAN = "sl"

    /**
     * 西班牙
     */
    private const val SPANISH = "es"

    /**
     * 斯瓦希里语
     *
     */
    private const val SWAHILI = "sw"

    /**
     * 瑞典
     */
    private const val SWEDISH = "sv"

    /**
     * 塔米尔语
     */
    private const val TAMIL = "ta"

    /**
     * 泰卢固语
     */
    private const val TELUGU = "te"

    /**
     * 泰
     */
    private const val THAI = "th"

    /**
     * 土耳其
     */
    private const val TURKISH = "tr"

    /**
     * 乌克兰的
     */
    private const val UKRAINIAN = "uk"

    /**
     * 乌尔都语
     */
    private const val URDU = "ur"

    /**
     * 越南
     */
    private const val VIETNAMESE = "vi"

    /**
     * 威尔士文
     */
    private const val WELSH = "cy"

    /**
     * 意第绪语
     */
    private const val YIDDISH = "yi"

    /**
     * 简体中文
     *
     */
    private const val CHINESE_SIMPLIFIED_ALT = "zh-CN"

    /**
     * 繁体中文
     *
     */
    private const val CHINESE_TRADITIONAL = "zh-TW"
}
