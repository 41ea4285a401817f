/*
 * Exposes a ClickablePlayer to callers, or null when none exists.
 */
package com.ai.fly.material.component.bgcategory.detail

import com.dralavo.yyvodplayer.performer.ClickablePlayer

interface IVideoPerformer {

    fun fetchVideoPerformer(): ClickablePlayer?
}
