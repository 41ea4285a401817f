/*
 * Turns a room sid into an activity window. queryActWindow sends the request through the injected
 * service. An answer with code 0 and a non-empty url is posted to the LiveData that the component
 * observes. Failed requests and answers with a non-zero code or an empty url are only logged, so
 * observers hear nothing for them and keep the last window.
 */
package tv.athena.live.component.business.activitybar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.protobuf.nano.MessageNano;
import com.yy.igame.liveplatform.proto.nano.LpfActivity;

import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.component.business.activitybar.repository.IActivityBarService;
import tv.athena.live.utils.AthLog;
import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.MessageResponse;
import tv.athena.service.api.ServiceFailResult;

/**
 * The room's activity window: asked of lpfActivity for each sid the room takes; a window with a page is handed on.
 */
public class ActivityBarViewModel implements IComponentViewModel {
    private final IActivityBarService service;
    private final MutableLiveData<LpfActivity.ActWindowResp> window = new MutableLiveData<>();

    public ActivityBarViewModel(IActivityBarService service) {
        this.service = service;
    }

    public void observeWindowForever(Observer<LpfActivity.ActWindowResp> observer) {
        window.observeForever(observer);
    }

    public void removeWindowObserver(Observer<LpfActivity.ActWindowResp> observer) {
        window.removeObserver(observer);
    }

    public void queryActWindow(Long sid) {
        // A null or 0 sid sends no request, and the window keeps its last value.
        if (sid == null || sid == 0L) {
            return;
        }
        service.queryActWindow(sid, false, new IMessageCallback<LpfActivity.ActWindowResp>() {
            @Override
            public MessageNano get() {
                return new LpfActivity.ActWindowResp();
            }

            @Override
            public void onMessageSuccess(MessageResponse<LpfActivity.ActWindowResp> response) {
                LpfActivity.ActWindowResp resp = response.getMessage();
                AthLog.info("ActivityBarViewModel", "ifActivityWindowPresent sid=" + sid + " code=" + resp.code);
                if (resp.code == 0 && !resp.url.isEmpty()) {
                    // postValue is used because the callback need not run on the main thread. It
                    // delivers on the main thread, and if several posts land before delivery only
                    // the last one is seen.
                    window.postValue(resp);
                }
            }

            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
                AthLog.error("ActivityBarViewModel", "ifActivityWindowPresent fail " + result.getResultCode());
            }
        });
    }
}
