package com.duowan.baseapi.service.share;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.service.ILifecycleService;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.ShareContent;
import com.duowan.baseapi.share.ShareInfo;

/**
 * 分享服务
 **/
public interface IShareService extends ILifecycleService {

    /**
     * 分享
     *
     * @param context  上下文
     * @param platform 分享平台
     */
    void shareToPlatform(Context context, PlatformDef platform, ShareCallback shareCallback);

    /**
     * 分享内容
     *
     * @param fragmentActivity 上下文
     * @param contentData      分享内容
     */
    void shareContent(FragmentActivity fragmentActivity, ShareContent contentData, int shareFrom);

    /**
     * @param fragmentActivity
     * @param contentData
     * @param address          分享到哪里
     * @param shareFrom        来自
     */
    void shareContentWithCallback(FragmentActivity fragmentActivity, ShareContent contentData, long address, int shareFrom, ShareCallback callback);

    /**
     * @param url url
     */
    public void shareWithUrl(ShareContent contentData, ShareCallback shareCallback, String url);

    /**
     * 平台是否可用。
     *
     * @param platform 目标分享平台类型。{@link PlatformDef}
     * @return 如果传入平台不可用，则返回false;传入平台可用返回true
     */
    boolean isPlatformAvailable(PlatformDef platform);

    /**
     * Builds a ShareInfo for one piece of content. The three int selectors are not range-checked
     * at this level, so which values are valid depends on the implementation. contentId is a long,
     * so it can hold 64-bit resource ids.
     */
    ShareInfo buildShareInfo(int shareType, int type, int subType, String url, String weiboTitle, long contentId, String defMiniAppPath);
}
