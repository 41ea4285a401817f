/*
 * Exposes the public screen service by looking up the activity-scoped PublicScreenController
 * through ViewModelProviders on each call and forwarding to it. Because the controller is scoped
 * to the activity passed in, every call with the same activity reaches the same controller. Show,
 * hide, the click listener and extra view holders therefore share one fragment reference and its
 * state.
 */
package tv.athena.live.publicscreen

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.publicscreen.IPublicScreenUIService
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder
import tv.athena.annotation.ServiceRegister
import tv.athena.live.base.manager.ComponentManager
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener
import tv.athena.live.publicscreen.viewmodel.PublicScreenController

/**
 * Description: 公屏UI相关业务
 */
@ServiceRegister(serviceInterface = IPublicScreenUIService::class)
class PublicScreenUIServiceImpl : IPublicScreenUIService {

    override fun showPublicScreen(context: FragmentActivity, @IdRes viewResId: Int, manager: ComponentManager) {
        ViewModelProviders.of(context)
            .get(PublicScreenController::class.java)
                .showPublicScreen(context, viewResId, manager)
    }

    override fun hidePublicScreen(context: FragmentActivity) {
        ViewModelProviders.of(context)
            .get(PublicScreenController::class.java)
            .hidePublicScreen(context)
    }

    override fun setOnItemClickListener(context: FragmentActivity, listener: OnItemClickListener) {
        ViewModelProviders.of(context)
            .get(PublicScreenController::class.java)
                .setOnItemClickListener(listener)
    }

    /**
     * The position and holder are forwarded as they are, and they only take effect while that
     * activity's controller is showing a screen.
     */
    override fun addExtendViewHolder(
        context: FragmentActivity,
        position: Int,
        viewHolder: ChatInfoViewHolder<*>
    ) {
        ViewModelProviders.of(context)
            .get(PublicScreenController::class.java)
                .addExtendViewHolder(position, viewHolder)
    }

}
