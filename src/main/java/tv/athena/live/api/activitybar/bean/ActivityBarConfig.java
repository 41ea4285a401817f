package tv.athena.live.api.activitybar.bean;

import java.util.List;
import java.util.Map;

import tv.athena.live.api.activitybar.service.IConfigNavigation;
import tv.athena.live.api.activitybar.service.IJsApiModule;

/**
 * What the activity bar's pages are opened with: the query parameters added to every page's url, the JavaScript
 * modules the pages may call, and the title bar of a pop-up page.
 */
public class ActivityBarConfig {
    private final Map<String, String> urlCommonParams;
    private final List<IJsApiModule> iJsApiModules;
    private final IConfigNavigation iConfigNavigation;

    public ActivityBarConfig(Map<String, String> urlCommonParams, List<IJsApiModule> iJsApiModules,
                             IConfigNavigation iConfigNavigation) {
        this.urlCommonParams = urlCommonParams;
        this.iJsApiModules = iJsApiModules;
        this.iConfigNavigation = iConfigNavigation;
    }

    public Map<String, String> getUrlCommonParams() {
        return urlCommonParams;
    }

    public List<IJsApiModule> getIJsApiModules() {
        return iJsApiModules;
    }

    public IConfigNavigation getIConfigNavigation() {
        return iConfigNavigation;
    }
}
