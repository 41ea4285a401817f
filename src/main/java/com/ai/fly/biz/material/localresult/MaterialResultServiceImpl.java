/*
 * Registers through ServiceRegister the IMaterialResultService implementation that opens the
 * material edit result screen for a finished local video. One overload starts it for a result from
 * an Activity; the other first brings the main route forward with a cleared back stack, then
 * starts the local-video result screen from a plain Context.
 */
package com.ai.fly.biz.material.localresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.localresult.IMaterialResultService;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.mediaprocessing.bean.MusicBean;

import tv.athena.annotation.ServiceRegister;

@Keep
@ServiceRegister(serviceInterface = IMaterialResultService.class)
public class MaterialResultServiceImpl implements IMaterialResultService {

    @Override
    public void launchLocalVideoResult(Activity activity, MaterialItem materialItem, String outPutVideoPath) {
        // Request code 100 identifies this launch in the caller's onActivityResult; null is passed
        // for the three arguments after the output path.
        MaterialEditResultActivity.startForResult(activity,materialItem , outPutVideoPath, null, null, null, 100);
    }

    @Override
    public void launchLocalVideoResult(Context context, String outPutVideoPath, MusicBean musicBean, String strTraceId) {
        // NEW_TASK lets a non-Activity Context start the route; CLEAR_TOP with SINGLE_TOP reuses
        // an existing main screen instead of stacking another.
        ARouter.getInstance().build("/main/main").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(context);
        // Started after the main route so the result screen opens above it.
        MaterialEditResultActivity.startLocalVideo(context, outPutVideoPath, musicBean, strTraceId);
    }
}
