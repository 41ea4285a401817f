// Stand-in for the YY simple UI library: the holder of a snackbar's content view (built on first use, then updated
// with its data).
package com.yy.simpleui.snackbar;

import android.content.Context;
import android.view.View;

public abstract class SnackbarBaseViewHoler<T> {
    protected Context mContext;
    protected View mRootView;

    public SnackbarBaseViewHoler(Context context) {
        mContext = context;
        mRootView = onCreateView(context);
        initView();
    }

    protected abstract View onCreateView(Context context);

    protected abstract void initView();

    protected abstract void update(Object data);

    public abstract SnackbarBaseViewHoler<T> setType(int type);

    public SnackbarBaseViewHoler<T> setData(T data) {
        update(data);
        return this;
    }

    public View getRootView() {
        return mRootView;
    }
}
