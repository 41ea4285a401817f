// Stand-in for the YY framework's MVP delegate (com.yy.framework.mvp.MvpDelegate): makes the
// provider's presenter, of the presenter class its screen names as type argument, and attaches the
// provider's view to it when the screen is created.
package com.yy.framework.mvp;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class MvpDelegate<P extends MvpPresenter<V>, V extends MvpView> {
    private final MvpProvider<P, V> provider;
    private P presenter;

    public MvpDelegate(MvpProvider<P, V> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    public P getOrCreatePresenter() {
        if (presenter == null) {
            for (Class<?> c = provider.getClass(); c != null && presenter == null; c = c.getSuperclass()) {
                Type type = c.getGenericSuperclass();
                if (!(type instanceof ParameterizedType)) {
                    continue;
                }
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && MvpPresenter.class.isAssignableFrom((Class<?>) argument)) {
                        try {
                            presenter = (P) ((Class<?>) argument).getDeclaredConstructor().newInstance();
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException("can't create " + argument, e);
                        }
                        break;
                    }
                }
            }
        }
        return presenter;
    }

    /** The same presenter, under the name the activities' base calls. */
    public P ensurePresenter() {
        return getOrCreatePresenter();
    }

    public void onCreate(Bundle savedInstanceState) {
        P p = getOrCreatePresenter();
        p.attachView(provider.getMvpView());
        p.onCreate(savedInstanceState);
    }
}
