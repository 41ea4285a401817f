package com.duowan.baseapi.service.navigation;

import android.app.Activity;
import android.content.Context;

import com.duowan.baseapi.service.ILifecycleService;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;

import java.util.List;

/**
 * Navigation entry points. Methods take the Context or Activity to start from, and openUrl
 * requires an Activity.
 */
public interface INavigationService extends ILifecycleService {

    void openUrl(Activity activity, String url);

    void openWebPage(Context context, String url, int type);

    /** Opens the screen that binds a phone number to the account. */
    void toBindPhone(Context context);


    /**
     * 打开 神曲
     */
    void openShenquDetail(Context context, List<ShenquDetailMarshall> shenquRidList, int index, int position);


    /**
     * 打开 深趣精选
     * @param rid 神曲的id
     * @param sectionId  单个神曲多个片段，所以必须要选择一个片段id
     * @param userShentuRid  用户当前的神图音画rid
     * @param entrance  入口
     * @param isSecret 大神是否匿名
     */
    void openShenquLink(Context context, String rid, String sectionId, String userShentuRid , String entrance,String isSecret  );

    /**
     * 打开 首页
     * @param context
     */
    void openHome(Context context);

    /**
     * 打开 发现
     * @param context
     */
    void openCategory(Context context);

    void openChannel(Context context, long channelId);

    /**
     * 打开路由
     * @param url
     */
    void openRoute(String url, String extras, String notes);
}
