/*
 * Static helpers that open app screens through ARouter path strings and attach extras under fixed
 * keys. The two record-screen helpers choose intent flags from the context they are given: a
 * non-Activity context gets NEW_TASK plus SINGLE_TOP, and an Activity gets SINGLE_TOP only.
 * navigateToRecord is also gated by the IExposeService publishing check and by isClickAllowed.
 * isClickAllowed keeps a static lastClickTime shared by every caller in the process, so it drops
 * calls that come within a second of the last accepted one.
 */
package com.bi.basesdk.schemelaunch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.util.log.MLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 1、跳转到主Tab
 * 2、跳转到录制页面
 * 3、通过push，进入录制，然后打开乐库
 * 4、跳转到消息中心
 * 5、跳转到话题
 * 6、跳转到认证
 * 7、跳转到绑定手机
 */

public class ARouterNavigationUtils {
    /**
     * 跳转到主Tab
     */
    public static void navigateToMainTab(String targetTab){
        // Opens the main screen with the target tab passed as the "Tab" string extra; navigation()
        // is called without a context.
        ARouter.getInstance().build("/Main/Activity/").withString("Tab", targetTab)
                .navigation();
    }

    /**
     * 跳转录制页
     * @param fromJumpCommand 是否是从外部行为开始录制
     */
    public static void navigateToRecord(Context context, Map<String, String> params, boolean fromJumpCommand, String fromactivityName){
        // The publishing check runs before isClickAllowed, so an attempt rejected because a
        // publish is in progress does not update lastClickTime.
        if(ServiceManager.getInstance().getService(IExposeService.class).isPublishing()){
            SingleToastUtil.showToast("已有视频正在发布，请稍候重试");
            return;
        }
        if(!isClickAllowed()) {
            MLog.info("ARouterNavigationUtils","is not EffectClick!");
            return;
        }
        Postcard decor = ARouter.getInstance().build("/Record/Activity/");
        Bundle bundle = new Bundle();
        // Every params entry is copied as a string into one Bundle, which is sent under the
        // "bundle" extra key.
        Set<Map.Entry<String, String>> entries = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            bundle.putString(next.getKey(),next.getValue());
        }
        decor.withBundle("bundle",bundle);
        // The jump-command extras are added only when fromJumpCommand is true; otherwise neither
        // key is present.
        if(fromJumpCommand) {
            decor.withBoolean("START_RECORD_FROM_JUMP_COMMAND", fromJumpCommand);
            decor.withString("jump_command_from", fromactivityName);
        }
        if (!(context instanceof Activity)) {
            decor
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }else {
            decor.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        decor.navigation(context);
    }

    /**
     * 跳转录制乐库
     */
    public static void navigateToRecordFromPush(Context context, int toMusicSroreId) {
        // Unlike navigateToRecord, this skips the publishing and click checks and always marks the
        // start as a jump command, adding the music-store flag and id.
        Postcard decor = ARouter.getInstance().build("/Record/Activity/");
        decor.withBoolean("START_RECORD_FROM_JUMP_COMMAND", true);
        decor.withBoolean("start_from_push_notification_to_music_srore", true);
        decor.withInt("to_music_srore_id_extra", toMusicSroreId );
        if (!(context instanceof Activity)) {
            decor
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }else {
            decor.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        decor.navigation(context);
    }

    /**
     * Updated only when a call is accepted; it starts at 0, so the first call is always allowed.
     */
    private static long lastClickTime;
    /**
     * Strictly more than 1000 ms must pass: after an accepted call at 10000, calls at 10800 or
     * 11000 return false and leave lastClickTime at 10000, while a call at 11001 returns true.
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {//比较本次触发时间与前一次的时间差
            lastClickTime = currentTime;
            return true;
        } else {
            return false;//不足1秒不响应
        }
    }


    /*
     *跳转到消息中心
     */
    public static void navigateToMessageCenter(int businessType) {
        ARouter.getInstance().build("/MESSAGE/CENTER/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("message_center_business_type_args",businessType)
                .navigation();
    }

    public static void navigateToTopic(String name, int from) {
        ARouter.getInstance().build("/Topic/Activity/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("topic_from",from)
                .withString("topic_name",name)
                .navigation();
    }
    public static void navigateToCertify() {
        ARouter.getInstance().build("/Certify/Activity").navigation();
    }
    public static void navigateToBindPhone() {
        // Phone binding goes through a proxy route, selected by the "proxy_code" extra, rather
        // than a screen path of its own.
        ARouter.getInstance().build("/Schema/Proxy")
                            .withString("proxy_code","bind_phone")
                            .navigation();
    }
}
