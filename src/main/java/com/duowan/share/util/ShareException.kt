package com.duowan.share.util

import android.support.annotation.StringRes

import cn.sharesdk.instagram.InstagramClientNotExistException
import cn.sharesdk.whatsapp.WhatsAppClientNotExistException

import com.duowan.basesdk.util.TipsException
import com.duowan.share.R

/**
 * Represents an exception which can provide an error message for user.
 *
 * @param throwable the actual error
 * @param strResId the error message for user
 */
class ShareException(throwable: Throwable?, @StringRes strResId: Int = 0) : TipsException(throwable, strResId) {

    /**
     * Missing Instagram or WhatsApp clients get their own message; any other error keeps the
     * caller's strResId, which defaults to 0.
     */
    override fun parseException(throwable: Throwable, @StringRes strResId: Int) = when(throwable) {
        is InstagramClientNotExistException -> R.string.ssdk_instagram_client_inavailable
        is WhatsAppClientNotExistException -> R.string.ssdk_whatsapp_client_inavailable
        else -> strResId
    }
}
