/*
 * Adds no members; subclasses inherit BaseMvpFragment's presenter lifecycle unchanged.
 */
package com.yy.framework.basic;

import com.yy.framework.mvp.MvpPresenter;
import com.yy.framework.mvp.MvpView;

public abstract class BaseMvpFragmentWrapper < P extends MvpPresenter<V>, V extends MvpView >  extends BaseMvpFragment<P, V>{
}
