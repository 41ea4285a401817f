package com.dorvarex.callme.personal.model

import com.dorvarex.callme.framework.bean.I18nVO
import tv.athena.annotation.ProguardKeepClass

/**
 * The skills an anchor may choose (callme_common userSkills), in the asked language.
 */
@ProguardKeepClass
class SupportSkills {
    var skills: List<I18nVO>? = null
}
