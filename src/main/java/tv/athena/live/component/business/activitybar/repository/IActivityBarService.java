package tv.athena.live.component.business.activitybar.repository;

import com.yy.igame.liveplatform.proto.nano.LpfActivity;

import tv.athena.service.api.IMessageCallback;

/**
 * Asks the live platform's lpfActivity server whether a room has an activity window.
 */
public interface IActivityBarService {

    void queryActWindow(long sid, boolean retype, IMessageCallback<LpfActivity.ActWindowResp> iMessageCallback);
}
