/*
 * Gives Java and Kotlin callers one static entry point, launch, which forwards the context and
 * session config to TemplateMakerActivity.start.
 */
package com.dralavo.templatemaker

import android.content.Context
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.templatemaker.ui.TemplateMakerActivity
import kotlin.jvm.JvmStatic

class TemplateMakerLauncher {
    companion object Launcher {
        @JvmStatic
        fun launch(
            context: Context,
            templateConfig: TemplateSessionConfig
        ) {
            TemplateMakerActivity.start(context, templateConfig)
        }
    }
}
