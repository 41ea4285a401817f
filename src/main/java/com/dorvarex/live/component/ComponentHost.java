/*
 * Holds one ActivityComponentManager and initializes it in the constructor with the activity, the
 * saved state, the config's component list and the shared view model, so the components exist as
 * soon as the host is built. The manager is created when the field is initialized, so the getter
 * never returns null.
 */
package com.dorvarex.live.component;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import tv.athena.live.base.manager.ActivityComponentManager;
import tv.athena.live.base.manager.CommonViewModel;
import tv.athena.live.base.manager.IComponentConfig;

public class ComponentHost {

    private ActivityComponentManager baseChannelLiveContainer = new ActivityComponentManager();

    private FragmentActivity activity;

    public ActivityComponentManager getBaseChannelLiveContainer() {
        return baseChannelLiveContainer;
    }

    public ComponentHost(FragmentActivity activity, Bundle savedInstanceState
            , @NonNull IComponentConfig componentConfig, CommonViewModel commonViewModel) {
        this.activity = activity;
        baseChannelLiveContainer.initComponents(this.activity, savedInstanceState, componentConfig.getComponents(), commonViewModel);
    }
}
