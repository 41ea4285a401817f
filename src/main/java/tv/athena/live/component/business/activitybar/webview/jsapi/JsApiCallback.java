package tv.athena.live.component.business.activitybar.webview.jsapi;

import tv.athena.live.api.activitybar.service.IJsApiModule;
import tv.athena.live.api.activitybar.service.IJsSupportWebApi;

/**
 * The activity bar page's side of IJsSupportWebApi: the bar has no broadcast data, progress or title bar of its own.
 */
public abstract class JsApiCallback implements IJsSupportWebApi {

    @Override
    public String getBroadcastData() {
        return null;
    }

    @Override
    public void showProgressDialog(String message, boolean cancelable, int type) {
    }

    @Override
    public void hideProgressDialog() {
    }

    @Override
    public void configNavigation(String config, IJsApiModule.IJSCallback callback) {
    }
}
