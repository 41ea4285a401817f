/*
 * Shared holder handed to every component's init, giving access to the activity, the managing
 * ComponentManager and the common view model; the manager fills it before creating any component.
 */
package tv.athena.live.base.manager;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class ComponentContext {
    private ComponentManager componentManager;
    private FragmentActivity activity;
    private Bundle bundle;
    private CommonViewModel viewModel;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Set to the manager's own commonViewModel, so components see the values the manager sets.
     */
    public void setViewModel(CommonViewModel viewModel) {
        this.viewModel = viewModel;

    }

    public void setComponentManager(ComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;

    }

    public CommonViewModel getViewModel() {
        return viewModel;
    }


}
