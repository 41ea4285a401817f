package tv.athena.live.api.activitybar.service;

import android.view.View;

/**
 * The title bar of an activity pop-up page, which the app provides: its views, and the page's requests to change it.
 */
public interface IConfigNavigation {

    View getTitleView();

    View getBackView();

    void configNavigation(String config, IJsApiModule.IJSCallback callback);
}
