/*
 * Ties the component set of one FragmentActivity to that activity's lifecycle. Either init method
 * fills the shared context, builds and initializes every listed component, announces readiness,
 * and only then registers itself as a lifecycle observer, so each lifecycle event is forwarded to
 * all registered components. A destroyed flag makes teardown run at most once per creation,
 * whether it is triggered early from onPause or by the real destroy event.
 */
package tv.athena.live.base.manager;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.ILivePlatformService;
import tv.athena.live.api.ILogDelegate;
import tv.athena.live.base.arch.IComponent;

public class ActivityComponentManager extends ComponentManager implements LifecycleObserver {
    private FragmentActivity activity;

    private boolean destroyed;

    /**
     * Older path that takes prepared ComponentInfo objects and an external view model, which
     * replaces the inherited one before it is stored in the context.
     */
    @Deprecated
    public void initComponents(FragmentActivity activity, Bundle bundle, List<ComponentInfo> componentInfoList, CommonViewModel commonViewModel) {
        this.activity = activity;
        this.commonViewModel = commonViewModel;

        componentContext.setActivity(activity);
        componentContext.setBundle(bundle);
        componentContext.setComponentManager(this);
        componentContext.setViewModel(commonViewModel);
        initComponentList(componentInfoList);
        notifyAllComponentsReady();
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Builds components from fully qualified class names, and names that fail to load are skipped
     * by the builder; sid and myUid are unboxed into the shared view model, and no bundle is
     * stored in the context on this path.
     */
    public void initComponentsFromNames(FragmentActivity activity, Bundle bundle, Long sid, Long myUid, List<String> componentNames) {
        ILogDelegate logDelegate = ServiceAxis.AxisServices.getService(ILivePlatformService.class).getLivePlatformConfig().getLogDelegate();
        if (null != logDelegate) {
            logDelegate.i("ActivityComponentManage", "ActivityComponentManager initComponent activity " + activity + " ; sid " + sid + " ; myUid " + myUid);
        }

        this.activity = activity;

        componentContext.setActivity(activity);
        commonViewModel.setMyUid(myUid);
        commonViewModel.setSid(sid);
        componentContext.setComponentManager(this);
        componentContext.setViewModel(commonViewModel);
        ComponentInfoBuilder componentInfoBuilder = new ComponentInfoBuilder();
        for (String componentName : componentNames) {
            componentInfoBuilder.addComponent(componentName);
        }
        initComponentList(componentInfoBuilder.buildComponentInfos());
        notifyAllComponentsReady();
        // Registering last means an activity already past CREATED has the missed lifecycle events
        // replayed at once, and they reach components that are already initialized.
        activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // components is a HashMap, so callbacks reach components in no fixed order.
        for (Class<? extends IComponent> componentClass : components.keySet()) {
            IComponent component = components.get(componentClass);
            if (component != null) {
                component.onCreate();
            }
        }
        // Reset so that a later destroy can run again after a new ON_CREATE.
        destroyed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        for (Class<? extends IComponent> componentClass : components.keySet()) {
            IComponent component = components.get(componentClass);
            if (component != null) {
                component.onStart();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        for (Class<? extends IComponent> componentClass : components.keySet()) {
            IComponent component = components.get(componentClass);
            if (component != null) {
                component.onResume();
            }
        }
    }

    private boolean isActivityFinished() {
        if (activity != null && activity instanceof FragmentActivity && (activity.isFinishing() || activity.isDestroyed())) {
            return true;
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        for (Class<? extends IComponent> componentClass : components.keySet()) {
            IComponent component = components.get(componentClass);
            if (component != null) {
                component.onPause();
            }
        }
        // A finishing or destroyed activity is torn down at pause, so components release resources
        // before the ON_DESTROY event arrives.
        if (isActivityFinished()) {
            onDestroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        for (Class<? extends IComponent> componentClass : components.keySet()) {
            IComponent component = components.get(componentClass);
            if (component != null) {
                component.onStop();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Stops a second teardown when onPause has already run it.
        if (destroyed) return;

        for (Class<? extends IComponent> componentClass : components.keySet()) {
            IComponent component = components.get(componentClass);
            if (component != null) {
                component.onDestroy();
            }
        }

        destroyed = true;
    }

}
