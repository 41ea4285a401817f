/*
 * Copies the "url" and "title" intent extras into the matching fields of a CommonWebViewActivity,
 * setting a field to null when its extra is missing. Any other target type makes the cast throw.
 */
package com.dralavo.webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CommonWebViewActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService ?= null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        target as CommonWebViewActivity
        target.url = target.intent.getStringExtra("url")

        target.title = target.intent.getStringExtra("title")

    }
}
