package com.dralavo.overseaads

/**
 * The area an ad is shown from, handed back to the AdServiceListener.
 */
class ShowAdsSource {
    companion object {
        val default: String = "default"
    }
}
