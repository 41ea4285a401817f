/*
 * Generic presenter contract tied to one BaseView subtype through its type parameter.
 */
package com.bi.basesdk.mvp.presenter;

import com.bi.basesdk.mvp.view.BaseView;

public interface BasePresenter<T extends BaseView> {

    // 绑定view
    void attachView(T t);

    // 释放view
    void detachView();

}
