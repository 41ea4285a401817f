/*
 * Asks the remote service whether an activity window is present: queryActWindow packs sid and
 * retype into an ActWindowReq and addresses it to server "lpfActivity", function
 * "ifActivityWindowPresent".
 */
package tv.athena.live.component.business.activitybar.repository;

import com.yy.igame.liveplatform.proto.nano.LpfActivity;

import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.IMessageCallback;

public class ActivityBarRepository implements IActivityBarService {

    @Override
    public void queryActWindow(long sid, boolean retype, IMessageCallback<LpfActivity.ActWindowResp> iMessageCallback) {
        LpfActivity.ActWindowReq args = new LpfActivity.ActWindowReq();
        args.retype = retype;
        args.sid = sid;
        ServiceUtils.ServiceRequest request = new ServiceUtils.ServiceRequest();
        request.functionName = "ifActivityWindowPresent";
        request.serverName = "lpfActivity";
        request.reqParam = args;
        // The reply or failure goes to the caller's callback through ServiceUtils.
        ServiceUtils.sendRequest(request, iMessageCallback);
    }
}
