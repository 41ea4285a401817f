/*
 * Base for MVVM components. init stores the shared context and its manager, then asks the subclass
 * for its api, view and view model through the three factory methods and links the view to the
 * view model. The manager calls getApiKey on the api right after init to register it, so createApi
 * has to return an object. The lifecycle callbacks here only log the class name and can be
 * overridden by subclasses.
 */
package tv.athena.live.base.component;

import android.util.Log;

import androidx.collection.ArrayMap;

import tv.athena.live.base.arch.IComponent;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.manager.ComponentContext;
import tv.athena.live.base.manager.ComponentManager;

/**
 * 组件基类
 * 组件中使用mvvm模式，编写时需要实现View类和ViewModel类。
 * View通过onInitView和onBindViewModel方法与ViewModel通信
 * 组件初始化时执行的逻辑在onAllComponentsReady中编写。
 */
public abstract class BaseComponent<API extends IComponentApi, V extends IComponentView, VM extends IComponentViewModel> implements IComponent<API> {
    protected ComponentContext componentContext;
    protected ComponentManager componentManager;
    private API api;
    protected V view;
    protected VM viewModel;

    @Override
    public API getApi() {
        return api;
    }

    @Override
    public void init(ComponentContext componentContext, ArrayMap<String, Integer> viewResIds) {
        // The context must already carry its manager, since the manager is read from it on the
        // next line.
        this.componentContext = componentContext;
        componentManager = componentContext.getComponentManager();
        api = createApi();
        view = createView();
        viewModel = createViewModel();

        // A view is optional, and with none no view hooks run; the view model is bound before
        // onInitView so view setup can already use it.
        if (view != null) {
            view.onBindViewModel(viewModel);
            view.onInitView(viewResIds);
        }
    }

    protected abstract API createApi();

    protected abstract V createView();

    protected abstract VM createViewModel();

    public ComponentContext getComponentContext() {
        return componentContext;
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public V getView() {
        return view;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to, so a wrong type fails with
     * ClassCastException only at the caller.
     */
    @SuppressWarnings("unchecked")
    public <T> T getViewModel() {
        return (T) viewModel;
    }

    @Override
    public void onCreate() {
        Log.i("MvvmComponent",  getClass().getName() + " onCreate");
    }

    @Override
    public void onStart() {
        Log.i("MvvmComponent", getClass().getName() + " onStart");
    }

    @Override
    public void onResume() {
        Log.i("MvvmComponent", getClass().getName() + " onResume");
    }

    @Override
    public void onPause() {
        Log.i("MvvmComponent", getClass().getName() + " onPause");
    }

    @Override
    public void onStop() {
        Log.i("MvvmComponent",getClass().getName() + " onStop");
    }

    @Override
    public void onDestroy() {
        Log.i("MvvmComponent", getClass().getName() + " onDestroy");
    }
}
