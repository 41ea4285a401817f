/*
 * Links the room's sid to the activity window query, and the query's result to the view. onCreate
 * registers two forever-observers. The sid observer asks the view model for a window, and the
 * window observer shows the returned page. onDestroy removes both observers and releases the view,
 * because forever-observers are bound to no lifecycle and would otherwise outlive the component.
 */
package tv.athena.live.component.business.activitybar;

import androidx.lifecycle.Observer;

import com.yy.igame.liveplatform.proto.nano.LpfActivity;

import tv.athena.live.annotation.ComponentRegister;
import tv.athena.live.api.activitybar.ActivityBarApi;
import tv.athena.live.api.activitybar.bean.EntryData;
import tv.athena.live.base.component.BaseComponent;
import tv.athena.live.component.business.activitybar.repository.ActivityBarRepository;

/**
 * 活动栏模块: when the room's sid is set, asks whether the room has an activity window and shows its page in the
 * room's activity bar container (the view resource "activity_bar_layout"); the page may open pop-up pages.
 */
@ComponentRegister(description = "活动栏模块")
public class ActivityBarComponent extends BaseComponent<ActivityBarApi, ActivityBarView, ActivityBarViewModel> {

    private final Observer<Long> sidObserver = sid -> viewModel.queryActWindow(sid);

    private final Observer<LpfActivity.ActWindowResp> windowObserver = window -> {
        // When hasLayout is false the window is not shown, and nothing here retries it later.
        if (view.hasLayout()) {
            view.show(null, window.url, new EntryData(window.entryData));
        }
    };

    @Override
    protected ActivityBarApi createApi() {
        // A lambda can stand for the API only because it has getApiKey as its single abstract
        // method.
        return () -> ActivityBarApi.class;
    }

    @Override
    protected ActivityBarView createView() {
        ActivityBarView view = new ActivityBarView();
        view.setComponentContext(componentContext);
        return view;
    }

    @Override
    protected ActivityBarViewModel createViewModel() {
        return new ActivityBarViewModel(new ActivityBarRepository());
    }

    @Override
    public void onAllComponentsReady() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.observeWindowForever(windowObserver);
        componentContext.getViewModel().observeSidForever(sidObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentContext.getViewModel().removeSidObserver(sidObserver);
        viewModel.removeWindowObserver(windowObserver);
        view.release();
    }
}
