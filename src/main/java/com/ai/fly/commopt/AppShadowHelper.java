/*
 * Shows a promotional cover-image dialog picked from a server pop-message list, with a daily show
 * limit for each shadow id. The constructor binds to an activity-scoped AppShadowViewModel and
 * observes its LiveData. refresh triggers a fetch, the response reaches popMsgObserver, and
 * handlePopMsgRsp tries the messages in order until tryShowShadow displays one. Show counts and
 * day markers are kept in PreferenceUtils.
 */
package com.ai.fly.commopt;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.base.wup.VF.PopMsgBase;
import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.ai.fly.commopt.dialog.OptDialog;
import com.dralavo.commonutil.util.PreferenceUtils;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.router.RouterNavigator;
import com.yy.mobile.util.TimeUtils;

import java.lang.ref.WeakReference;

public class AppShadowHelper {

    /**
     * Weak so that this helper does not by itself keep the activity alive.
     */
    private WeakReference<FragmentActivity> activityRef;

    private Observer<ResponseWrapper<PopMsgRsp>> popMsgObserver = ret -> {
        handlePopMsgRsp(ret);
    };

    private void handlePopMsgRsp(ResponseWrapper<PopMsgRsp> msgRsp) {
        // At most one dialog is shown per response, because the loop stops at the first message
        // that tryShowShadow accepts.
        if (msgRsp != null && msgRsp.code >= 0 && msgRsp.data != null && msgRsp.data.vPopMsg != null
                && msgRsp.data.vPopMsg.size() > 0) {
            for (PopMsgBase msg : msgRsp.data.vPopMsg) {
                if (tryShowShadow(msg)) {
                    break;
                }
            }
        }
    }

    private OptDialog shadowDialog;

    public AppShadowHelper(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        bindViewModel();
    }

    private boolean tryShowShadow(final PopMsgBase popMsg) {
        // A value of -1 disables a message. A message without a positive id or a cover image is
        // also skipped, so the caller moves on to the next one.
        if (popMsg == null || popMsg.iShowTimes == -1 || popMsg.iShadowId <= 0
                || TextUtils.isEmpty(popMsg.sCoverUrl)) {
            return false;
        }

        String key = "PreKey_AppShadow_ShowTimes" + popMsg.iShadowId;
        String keyShowTime = "PreKey_AppShadow_lastUpdateTime" + popMsg.iShadowId;

        int showedTimes = PreferenceUtils.getInt(key, 0);
        // canShow is true when the stored marker falls on today. An unset marker defaults to 0,
        // which is not today, so the first call for an id starts a new day.
        boolean canShow = TimeUtils.isSameDay(PreferenceUtils.getLong(keyShowTime, 0L), System.currentTimeMillis());
        //reset showed times
        if (!canShow) {
            PreferenceUtils.putLong(keyShowTime, System.currentTimeMillis());
            showedTimes = 0;
        }
        //already shown the limit today, skip this one
        if (canShow && showedTimes >= popMsg.iShowTimes && popMsg.iShowTimes != 0) {
            return false;
        }
        //0 means no limit, so nothing to count
        if (popMsg.iShowTimes != 0) {
            // Example with iShowTimes 2: the day's first call stores 1 and shows, the second
            // stores 2 and shows, and a third is stopped by the check above. The next day the
            // count restarts at 1.
            PreferenceUtils.putInt(key, showedTimes + 1);
        }

        Log.d("AppShadowHelper", "getApp_url()-->" + popMsg.sAppUrl);

        shadowDialog = new OptDialog(activityRef.get()).setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    //进入推荐的app
                    if (!TextUtils.isEmpty(popMsg.sAppUrl)) {
                        RouterNavigator.open(activityRef.get(), popMsg.sAppUrl);

                        StatisticsManager.getInstance().onEvent("CommOptAppShadowClick");
                    }
                }
            }
        });

        shadowDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.d("AppShadowHelper", "onDismiss()");
            }
        });

        shadowDialog.loadImage(popMsg.sCoverUrl);
        shadowDialog.show();
        return true;
    }

    private AppShadowViewModel viewModel;

    private void bindViewModel() {
        // The view model is scoped to the activity, and the activity is the observer's owner, so
        // the observer is removed when the activity is destroyed.
        viewModel = ViewModelProviders.of(activityRef.get()).get(AppShadowViewModel.class);
        viewModel.popMsgLiveData.observe(activityRef.get(), popMsgObserver);
    }

    public void refresh() {
        viewModel.requestPopMsg();
    }
}
