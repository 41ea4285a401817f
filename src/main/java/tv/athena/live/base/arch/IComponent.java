package tv.athena.live.base.arch;

import androidx.collection.ArrayMap;

import tv.athena.live.base.manager.ComponentContext;

/**
 * 组件基类
 * 组件中使用mvvm模式，编写时需要实现View类和ViewModel类。
 * View通过onInitView和onBindViewModel方法与ViewModel通信
 * 组件初始化时执行的逻辑在onAllComponentsReady中编写。
 */
public interface IComponent<T extends IComponentApi> extends ILifecycle {

    /**
     * 所有组件初始化完成，可以在该方法中请求Api和通知开始初始化后续逻辑
     */
    void onAllComponentsReady();

    /***
     * 初始化
     */
    void init(ComponentContext componentContext, ArrayMap<String, Integer> viewResIds);

    /***
     * 获取api
     */
    T getApi();

}
