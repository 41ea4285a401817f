/*
 * Shared base for the fragments that show an edit result. It keeps a typed reference to the host
 * result activity, makes saved files visible to the media scanner, logs a success event chosen by
 * the material's category, and offers a prepareShare hook that the activity calls for every share
 * tap. The activity reads isBackHandled to decide whether to forward back presses.
 */
package com.duowan.minivideo.localeditor.editresult;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.localeditor.util.ShareHandler;
import com.yy.commonutil.system.RuntimeContext;
import com.yy.framework.basic.BaseFragmentWrapper;

import java.io.File;

public abstract class MaterialEditResultBaseFragment extends BaseFragmentWrapper implements ShareHandler {

    /**
     * Stays null when the fragment is hosted by any other activity.
     */
    protected MaterialEditResultActivity resultActivity;
    private boolean backHandled;

    protected String sourceTag = "";
    boolean isDirty = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is available here, because this runs after the activity has been created.
        if (getActivity() != null && getActivity() instanceof MaterialEditResultActivity) {
            resultActivity = (MaterialEditResultActivity) getActivity();
        }
    }

    public boolean isBackHandled() {
        return backHandled;
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = backHandled;
        return super.onBackPressed();
    }

    /**
     * 扫描文件，使能从文件夹中看到
     */
    public void scanFile(File file) {
        // A scan broadcast is always sent first. On KitKat and later, MediaScannerConnection also
        // scans the absolute path. Earlier versions get a MEDIA_MOUNTED broadcast instead. If
        // there is no attached activity, the resulting exception is caught and printed.
        try {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(RuntimeContext.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    protected void reportMakeSuccess(MaterialItem bi) {

        if (bi != null) {
            // The category match is case-sensitive. "local_sdk_video" and "video" map to the video
            // event. "normal", "pic" and "gif" map to the image event, and "custom" to its own
            // event. Any other category, or a null item, logs nothing.
            if ("local_sdk_video".equals(bi.bi_cate_type) || "video".equals(bi.bi_cate_type)) {
                EventStatistics.onEvent("MaterialEditVideoMakeSuccess", bi.bi_name);
            } else if ("normal".equals(bi.bi_cate_type) || "pic".equals(bi.bi_cate_type) || "gif".equals(bi.bi_cate_type)) {
                EventStatistics.onEvent("MaterialEditImgMakeSuccess", bi.bi_name);
            } else if ("custom".equals(bi.bi_cate_type)) {
                EventStatistics.onEvent("MaterialEditCustomMakeSuccess", bi.bi_name);
            }
        }
    }

    /**
     * The default does nothing, so a share tap does nothing unless a subclass overrides this.
     */
    public void prepareShare(View view) {

    }
}
