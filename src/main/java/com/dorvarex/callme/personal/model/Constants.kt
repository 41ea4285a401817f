/*
 * Shared keys and page codes for the personal module, held as compile-time constants in the
 * companion object.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class Constants {
    companion object {
        const val ANCHOR_UID = "anchor_uid"

        /**
         * Each key is a plain string, so the code that stores a value and the code that reads it
         * back must use the same constant.
         */
        const val ANCHOR_INFO_STATUS = "anchor_info_status"
        //页面展示
        const val PAGE_BASIC_INFO = 1

        const val PAGE_MAKE_FRIENDS_CONDITION = 2

        const val PAGE_MY_TAG = 3

        //是主播
        const val INFO_IS_ANCHOR = "info_is_anchor"

        const val KEY_PHOTO_LIST = "photo_list"
        const val KEY_POSITION = "position"


    }

    class ConstantsHolder {
        companion object
    }
}
