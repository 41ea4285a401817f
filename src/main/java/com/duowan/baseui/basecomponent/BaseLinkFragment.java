package com.duowan.baseui.basecomponent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.duowan.baseui.common.NoDataFragment;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.basesdk.util.NetworkUtil;

/**
 * A page of a linked pager (the main screen's content pages): the host marks the page it shows
 * as selected.
 */
public class BaseLinkFragment extends BaseFragment {
    public boolean isSelected;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }

    public boolean isNetworkAvailable() {
        return getContext() != null && NetworkUtil.isNetworkAvailable(getContext());
    }

    /** True when there is a network; otherwise a toast says there is none. */
    public boolean checkNetToast() {
        boolean available = isNetworkAvailable();
        if (!available) {
            ToastUtils.showToast(com.duowan.minivideo.main.R.string.str_network_less);
        }
        return available;
    }

    /** The page waits for its data: a loading window until showContent. */
    public void showLoading() {
        showLoading(true);
    }

    /** The page's data is there: no loading window or empty page. */
    public void showContent() {
        hideLoading();
        hideStatusView();
    }

    /** Shows the empty page (picture and message) in the page's status_layout, if it has one. */
    public void showNoData(int drawableRes, String message) {
        View status = getView() == null ? null : getView().findViewById(com.duowan.baseui.R.id.status_layout);
        if (status != null && isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .replace(status.getId(), NoDataFragment.newInstance(drawableRes, message), NoDataFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    /** Shows the page's empty view. */
    public void showNoDataView() {
        showNoData(com.duowan.minivideo.main.R.drawable.none_list, getString(com.duowan.minivideo.main.R.string.no_list_data));
    }

    public void hideStatusView() {
        android.support.v4.app.Fragment noData = isAdded() ? getChildFragmentManager().findFragmentByTag(NoDataFragment.TAG) : null;
        if (noData != null) {
            getChildFragmentManager().beginTransaction().remove(noData).commitAllowingStateLoss();
        }
    }

    /** What a tap on the empty page does; null: nothing. */
    public View.OnClickListener getRetryClickListener() {
        return null;
    }
}
