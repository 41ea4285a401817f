/*
 * Swaps the fragment's loading indicator for a BiuLoadingView. The view is created once, and its
 * text is set only at creation.
 */
package com.yy.framework.basic;

import com.yy.commonui.widget.BiuLoadingView;

public abstract class BaseFragmentWrapper extends BaseFragment{

    private BiuLoadingView biuLoadingView;

    @Override
    public void showLoading(String msg) {
        // Calling showLoading() first leaves the text null, and messages passed later are ignored.
        if(null == biuLoadingView){
            biuLoadingView = new BiuLoadingView(getContext());
            biuLoadingView.setLoadingText(msg);
            biuLoadingView.attachTo(getActivity());
        }
        biuLoadingView.show();
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void hideLoading() {
        if(null != biuLoadingView){
            biuLoadingView.hide();
        }
    }
}
