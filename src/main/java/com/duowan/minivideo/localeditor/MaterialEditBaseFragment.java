/*
 * Base for the material edit fragments. canExit reports a make event for the host's item and then
 * asks the host MaterialEditActivity whether work may go on, and onDestroy looks up the item once
 * more before the fragment is destroyed. Outside MaterialEditActivity, canExit reports nothing and
 * returns true.
 */
package com.duowan.minivideo.localeditor;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.localeditor.util.ShareHandler;
import com.yy.framework.basic.BaseFragmentWrapper;

public abstract class MaterialEditBaseFragment extends BaseFragmentWrapper implements ShareHandler {
    protected boolean editedFlag = false;

    /**
     * The make event is reported only when the host is MaterialEditActivity and the item has an
     * id. goBack and gate are passed to canProceed unchanged, and a gate of -1 always passes
     * there.
     */
    protected boolean canExit(boolean goBack, int gate) {
        FragmentActivity activity = getActivity();
        MaterialEditActivity editActivity = null;
        if (activity != null && activity instanceof MaterialEditActivity) {
            editActivity = (MaterialEditActivity) activity;
            reportActivityItem(editActivity);
        }
        return editActivity == null || editActivity.canProceed(goBack, gate);
    }

    private void reportActivityItem(MaterialEditActivity editActivity) {
        MaterialItem item = editActivity.getMaterialItem();
        if (item != null && !TextUtils.isEmpty(item.bi_id)) {
            reportMakeEvent(item);
        }
    }

    @Override public void onDestroy() {
        reportOnDestroy();
        super.onDestroy();
    }

    private void reportOnDestroy() {
        if (isAdded() && getActivity() instanceof MaterialEditActivity) {
            MaterialItem item = ((MaterialEditActivity) getActivity()).getMaterialItem();
            if (item != null) {
                TextUtils.isEmpty(item.bi_id);
            }
        }
    }

    // 上报视频制作行为
    private void reportMakeEvent(MaterialItem item) {
        if (item != null) {
            if ("local_sdk_video".equals(item.bi_cate_type) ||
                    "video".equals(item.bi_cate_type)) {
                EventStatistics.onEvent("MaterialEditVideoMake", item.bi_name);
            } else if ("normal".equals(item.bi_cate_type)
                    || "pic".equals(item.bi_cate_type)
                    || "gif".equals(item.bi_cate_type)) {
                EventStatistics.onEvent("MaterialEditImgMake", item.bi_name);
            } else if ("custom".equals(item.bi_cate_type)) {
                EventStatistics.onEvent("MaterialEditCustomMake", item.bi_name);
            }
        }
    }


    enum LayoutParamType {
        Linear,
        Relative,
        Frame
    }

    boolean initialized = false;
}
