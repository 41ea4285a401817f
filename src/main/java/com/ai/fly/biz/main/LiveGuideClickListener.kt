package com.ai.fly.biz.main

import android.view.View

internal class LiveGuideClickListener : View.OnClickListener {
    companion object {
        /**
         * Stateless, so one shared instance serves every guide view.
         */
        internal val instance: LiveGuideClickListener = LiveGuideClickListener()
    }

    /** @suppress **/
    override fun onClick(view: View?) {
        // No action; the listener only makes the guide view clickable
    }

}
