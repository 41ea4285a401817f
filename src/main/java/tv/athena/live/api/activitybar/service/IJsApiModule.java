package tv.athena.live.api.activitybar.service;

/**
 * A module of JavaScript APIs that the activity bar's pages may call (module name + method name + JSON parameters).
 */
public interface IJsApiModule {

    String moduleName();

    /** Runs the named method; the answer is JSON, and the callback (if any) answers later. */
    String invoke(String method, String param, IJSCallback callback, IJsSupportWebApi webApi);

    void release();

    /** Hands a JSON result back to the page. */
    interface IJSCallback {
        void invokeCallback(String result);
    }
}
