/*
 * Registers the video area component, which builds its API from itself, has no view of its own,
 * and keeps a VideoAreaViewModel that is released when the component is destroyed.
 */
package tv.athena.live.component.business.videoarea

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.component.BaseComponent

/**
 * 视频区组件: the remote users' videos of the room, through [VideoAreaViewModel].
 */
@ComponentRegister(description = "视频区模块")
class VideoAreaComponent : BaseComponent<VideoAreaComponentApi, IComponentView<VideoAreaViewModel>, VideoAreaViewModel>() {

    override fun createApi(): VideoAreaComponentApi = VideoAreaApiImpl(this)

    /**
     * No view: the component works only through its API and view model.
     */
    override fun createView(): IComponentView<VideoAreaViewModel>? = null

    override fun createViewModel(): VideoAreaViewModel = VideoAreaViewModel()

    override fun onAllComponentsReady() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown; a null view model skips the release.
        getViewModel<VideoAreaViewModel>()?.release()
    }
}
