package tv.athena.live.api.activitybar;

import tv.athena.live.base.arch.IComponentApi;

/**
 * The room's activity bar component: the activity banner page of the room and the pop-up pages it opens.
 */
public interface ActivityBarApi extends IComponentApi {
}
