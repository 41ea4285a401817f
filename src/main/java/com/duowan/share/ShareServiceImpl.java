/*
 * Implements IShareService on ShareSDK. init runs once: it stores the context, starts SDK setup on
 * a background task and creates the PlatformManager used to look up platforms. shareWithUrl and
 * isPlatformAvailable need start or init to have run first, while shareToPlatform calls init
 * itself. shareToPlatform asks a platform for the signed-in user's data, and shareWithUrl copies
 * ShareContent into ShareParams, fills in a share type when none is set, and shares.
 * shareContentWithCallback shows a ShareDialog and relays its results to a ShareCallback.
 * toPlatformUser and toPlatformDef map SDK platforms back to the app's types.
 */
package com.duowan.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.whatsapp.WhatsApp;
import cn.sharesdk.youtube.Youtube;

import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.PlatformData;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.ShareContent;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.share.dialog.ShareDialog;
import com.duowan.share.platform.PlatformManager;
import com.duowan.share.util.ShareException;
import com.mob.MobSDK;
import com.mob.tools.MobLog;
import com.mob.tools.log.LogCollector;
import com.mob.tools.log.NLog;
import com.mob.tools.utils.ResHelper;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareServiceImpl implements IShareService {
    /**
     * Falls back to the BasicConfig application context while unset.
     */
    private Context mAppContext;
    private PlatformManager platformManager = null;
    private AtomicBoolean mInited = new AtomicBoolean(false);

    public Context getAppContext() {
        return mAppContext == null? BasicConfig.getInstance().getAppContext() : mAppContext;
    }

    public void init(Context context) {
        this.mAppContext = context;
        // Later calls only replace the stored context; SDK setup and PlatformManager creation
        // happen on the first call.
        if (!mInited.get()) {
            mInited.set(true);
            // SDK setup runs asynchronously, so it may still be running when init returns, while
            // platformManager is set right away.
            YYTaskExecutor.execute(()-> initShareSdk());
            platformManager = new PlatformManager();
        }
    }

    private void initShareSdk(){
        MobSDK.init(getAppContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        // One collector routes both the SHARESDK and MOBSDK log channels into MLog.
        LogCollector collector = (tag, level,realLevel,text,extra)-> {
            logShareSdkMessage(tag,level,realLevel,text,extra);
        };
        MobLog.getInstance();
        NLog.setCollector("SHARESDK", collector);
        MobLog.getInstance();
        NLog.setCollector("MOBSDK", collector);
        // Read and connect timeouts are both set to 5000.
        ShareSDK.setReadTimeout(5000);
        ShareSDK.setConnTimeout(5000);
    }


    private static void logShareSdkMessage(String s1,int s2,int s3,String s4,String s5){
        // The SDK tag gets a ShareSDK- prefix; both levels, the text and the extra are logged as
        // given.
        MLog.info("ShareSDK-"+s1,"s2:%s s3:%s s4:%s s5:%s",s2,s3,s4,s5);
    }


    @Override
    public void shareToPlatform(Context context, PlatformDef sharePlatform, ShareCallback callback) {
        MLog.info(this, "showUser getThirdParty user info sharePlatform: %s", sharePlatform);
        // If init throws, a toast is shown when a context is available and no request is made, so
        // the callback is never called.
        try {
            init(context);
        } catch (Throwable throwable) {
             MLog.error(this, "ShareSDKModel init exception occurs, ex =" + throwable);
            if(getAppContext() != null) {
                Toast.makeText(getAppContext(), "绑定用户资料初始化失败",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // An unknown platform is only logged; the callback is not called in that case.
        Platform plat = platformManager.getPlatform(sharePlatform);
        if (plat != null) {
            plat.setPlatformActionListener(new ShareCallbackListener(callback));
            // The listener is set first so the user data reaches the callback.
            plat.showUser(null);
        } else {
             MLog.error(this, "showUser getThirdParty user info error, maybe IllegalArgument, please check SharePlatform");
        }

    }


    /**
     * Copies the platform name and its stored user id, name, icon, gender and token; the
     * PlatformDef is null for names toPlatformDef does not know.
     */
    public static PlatformData toPlatformUser(Platform platform) {
        PlatformData user = new PlatformData();
        user.setName(platform.getName());
        user.getUserInfo().setUserId(platform.getDb().getUserId());
        user.getUserInfo().setUserName(platform.getDb().getUserName());
        user.getUserInfo().setUserIcon(platform.getDb().getUserIcon());
        user.getUserInfo().setUserGender(platform.getDb().getUserGender());
        user.getUserInfo().setToken(platform.getDb().getToken());
        user.setPlatformDef(toPlatformDef(platform));
        return user;
    }

    public static PlatformDef toPlatformDef(Platform platform) {
        PlatformDef sharePlatform = null;

        // Names are matched ignoring case against each SDK platform NAME, and for Snapchat and
        // SystemShare against the enum name. For example, a name equal to Twitter.NAME in any case
        // gives PlatformDef.Twitter, and no match returns null.
        if (platform.getName().equalsIgnoreCase(Twitter.NAME)) {
            sharePlatform = PlatformDef.Twitter;
        } else if (platform.getName().equalsIgnoreCase(Facebook.NAME)) {
            sharePlatform = PlatformDef.Facebook;
        } else if (platform.getName().equalsIgnoreCase(Instagram.NAME)) {
            sharePlatform = PlatformDef.Instagram;
        } else if (platform.getName().equalsIgnoreCase(GooglePlus.NAME)) {
            sharePlatform = PlatformDef.Google;
        }else if (platform.getName().equalsIgnoreCase(Youtube.NAME)) {
            sharePlatform = PlatformDef.Youtube;
        }else if (platform.getName().equalsIgnoreCase(WhatsApp.NAME)) {
            sharePlatform = PlatformDef.WhatsApp;
        }else if (platform.getName().equalsIgnoreCase(PlatformDef.Snapchat.name())) {
            sharePlatform = PlatformDef.Snapchat;
        }else if (platform.getName().equalsIgnoreCase(PlatformDef.SystemShare.name())) {
            sharePlatform = PlatformDef.SystemShare;
        }

        return sharePlatform;
    }



    @Override
    public void shareContent(FragmentActivity activity, ShareContent content,  int source) {
        // source becomes popupTitle, cid is -1 and no callback is given, so no result listener is
        // attached.
        shareContentWithCallback(activity, content, -1, source, null);
    }

    /**
     * Opens the share sheet (popupTitle is its type: 5 the top banner) on the content; the shared
     * video cid is reported on success, and the callback told of the result.
     */
    @Override
    public void shareContentWithCallback(FragmentActivity activity, ShareContent content, long cid, int popupTitle, ShareCallback callback) {
        ShareDialog dialog = new ShareDialog();
        dialog.setShareParams(content, popupTitle, cid);
        // Without a callback no result listener is set and results are dropped.
        if (callback != null) {
            dialog.setShareResultListener(new ShareDialog.ShareResultListener() {
                @Override
                public void onShareStarted(PlatformDef platformDef) {
                    callback.onStart(platformDef);
                }

                @Override
                public void onShareSucceeded(PlatformData data, HashMap<String, Object> result) {
                    // Success calls onSuccess then onComplete; failure calls only onError.
                    callback.onSuccess(data, result);
                    callback.onComplete(data, result);
                }

                @Override
                public void onShareFailed(PlatformDef platformDef, Throwable t) {
                    callback.onError(platformDef, t);
                }
            });
        }
        dialog.show(activity.getSupportFragmentManager(), ShareDialog.TAG);
    }

    @Override
    public void shareWithUrl(ShareContent content, ShareCallback listener, String url) {
         MLog.info("ShareServiceImpl", "share request: %s", content);
        Platform plat = platformManager.getPlatform(content.platform);

        // An unsupported platform throws instead of reporting through the listener.
        if (plat == null) {
             MLog.warn("ShareServiceImpl", "share failed, platform is null ");
            throw new IllegalArgumentException("Not Support Share PlatformDef!");
        }
        // Only Facebook is stopped when its client is not valid; other platforms go on to share.
        if (!plat.isClientValid() && content.platform == PlatformDef.Facebook) {
            listener.onError(content.platform, new ShareException(null, R.string.ssdk_facebook_client_inavailable));
            return;
        }
        plat.setPlatformActionListener(new ShareCallbackListener(listener));

        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(content.text);
        params.setTitle(content.title);
        params.setTitleUrl(content.titleUrl);
        // A non-empty url argument overrides content.url.
        params.setUrl(TextUtils.isEmpty(url) ? content.url : url);

        params.setImageUrl(content.imageUrl);
        params.setImagePath(content.imagePath);
        params.setFilePath(content.filePath);
        params.setShareType(content.shareType);

        params.setTags(null);
         MLog.info("ShareServiceImpl", "share params: %s", params);
        // Runs just before share so a missing share type is inferred from the final params.
        applyShareType(plat, params);
        plat.share(params);
    }

    @Override
    public boolean isPlatformAvailable(PlatformDef platformDef) {
        // An unknown platform counts as unavailable.
        Platform plat = platformManager.getPlatform(platformDef);
        if (plat == null) {
            return false;
        }
        return plat.isClientValid();
    }

    /**
     * 未设置shareType时，根据图片和url推断分享类型
     */
    private void applyShareType(Platform platform, Platform.ShareParams params) {
        // Only acts when hasShareType finds no type; a type already set is kept.
        if (platform != null && params != null) {
            Map<String, Object> map = params.toMap();
            if (map != null && !hasShareType(map)) {
                int target = 0;
                // String.valueOf turns a missing path into the text null, so file is never null
                // and the exists check alone decides.
                String imagePath = String.valueOf(map.get("imagePath"));
                File file = (imagePath != null) ? new File(imagePath) : null;

                // With a local image file or a live bitmap, a non-empty url gives 4 and none gives
                // 2. Otherwise no imageUrl gives 1, and an imageUrl gives 4 with a url or 2
                // without. Example: no file, no bitmap, imageUrl and url both set gives 4.
                if (file != null && file.exists()) {
                    if (map.containsKey("url") && !TextUtils.isEmpty(map.get("url").toString())) {
                        target = 4;
                    } else {
                        target = 2;
                    }
                } else {
                    Bitmap bmp = ResHelper.forceCast(map.get("viewToShare"));
                    if (bmp != null && !bmp.isRecycled()) {
                        if (map.containsKey("url") && !TextUtils.isEmpty(map.get("url").toString())) {
                            target = 4;
                        } else {
                            target = 2;
                        }
                    } else {
                        Object obj = map.get("imageUrl");
                        String imageUrl = (obj == null) ? null : String.valueOf(obj);

                        if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
                            target = 1;
                        } else if (map.containsKey("url") && !TextUtils.isEmpty(map.get("url").toString())) {
                            target = 4;
                        } else {
                            target = 2;
                        }
                    }
                }
                params.setShareType(target);
            }
        }
    }

    /**
     * 验证shareType是否已经被设置
     *
     * @param params 调用Platform.shareParams.toMap()获取的map对象
     */
    private boolean hasShareType(@NonNull Map<String, Object> params) {
        Object obj = params.get("shareType");

         MLog.info("ShareServiceImpl", "hadSetShareType, shareType: %s", obj);
        // Integer.MIN_VALUE counts as unset, as do a missing or non-Integer value.
        if (obj != null && obj instanceof Integer) {
            int shareType = (int) obj;

            if (shareType != Integer.MIN_VALUE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void start(@NonNull Context context) {
        // start only performs the one-time init.
        init(context);
    }

    @Override
    public void stop() {

    }

    @Override
    public ShareInfo buildShareInfo(int entityType, int isFavorite, int source, String title, String summary, long userUid, String appointMobileLink) {
        // Passes every argument unchanged to the ShareInfoProvider singleton.
        return ShareInfoProvider.getInstance().buildShareInfo(entityType,isFavorite,source,title,summary,userUid,appointMobileLink);
    }
}
