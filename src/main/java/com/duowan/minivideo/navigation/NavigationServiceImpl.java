package com.duowan.minivideo.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.baseapi.service.navigation.INavigationService;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.util.log.MLog;

import java.util.List;

/**
 * The app's INavigationService (ServiceManager loads it by name): web links open the in-app web
 * page, other links go to the app that handles them, routes go through ARouter. The shenqu, category
 * and channel screens of the old YY app are not part of this app: those calls are only logged.
 */
public class NavigationServiceImpl implements INavigationService {
    private static final String TAG = "NavigationServiceImpl";
    private static final String PHONE_LOGIN = "com.duowan.minivideo.login.ui.PhoneLoginActivity";

    @Override
    public void start(Context context) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void openUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return;
        }
        url = url.trim();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Navigator.openWebView(activity, url);
        } else {
            Navigator.toBrowser(activity, url);
        }
    }

    @Override
    public void openWebPage(Context context, String url, int type) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, "com.duowan.jswebview.web.JsSupportWebActivity")
                .putExtra("yyweburl", url.trim());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The phone is bound by verifying it with an SMS code: the phone login screen. */
    @Override
    public void toBindPhone(Context context) {
        Intent intent = new Intent().setClassName(context, PHONE_LOGIN);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openShenquDetail(Context context, List<ShenquDetailMarshall> shenquRidList, int index, int position) {
        MLog.info(TAG, "openShenquDetail: no shenqu screen in this app (%d items)",
                shenquRidList == null ? 0 : shenquRidList.size());
    }

    @Override
    public void openShenquLink(Context context, String rid, String sectionId, String userShentuRid, String entrance,
                               String isSecret) {
        MLog.info(TAG, "openShenquLink: no shenqu screen in this app (%s)", rid);
    }

    @Override
    public void openHome(Context context) {
        if (context instanceof Activity) {
            Navigator.toHomePage((Activity) context);
        }
    }

    @Override
    public void openCategory(Context context) {
        MLog.info(TAG, "openCategory: no category screen in this app");
    }

    @Override
    public void openChannel(Context context, long channelId) {
        MLog.info(TAG, "openChannel: no channel screen in this app (%d)", channelId);
    }

    @Override
    public void openRoute(String url, String extras, String notes) {
        if (!TextUtils.isEmpty(url)) {
            ARouter.getInstance().build(url).navigation();
        }
    }
}
