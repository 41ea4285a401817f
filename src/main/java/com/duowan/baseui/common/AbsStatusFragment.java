/*
 * A base fragment for network status that keeps a click listener for subclasses and shows a short
 * network-error toast built from the application context held by BasicConfig, so it needs no
 * fragment context.
 */
package com.duowan.baseui.common;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.duowan.baseui.R;
import com.duowan.baseui.utils.ToastHelper;
import com.yy.mobile.config.BasicConfig;

public abstract class AbsStatusFragment extends Fragment implements NetworkStatusListener {
    protected View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void showNetworkError() {
        ToastHelper.wrap(Toast.makeText(BasicConfig.getInstance().getAppContext(), R.string.str_network_not_capable, Toast.LENGTH_SHORT)).show();
    }

}
