package com.duowan.minivideo.setting.photopick;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yy.mobile.util.YYImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the taken or picked pictures straight back to the caller ("portrait_clip_key"), with no
 * preview. In edit mode only the paths that are pictures go back, and none cancels.
 */
public class SimpleTakerController implements PictureTakerActivity.TakerController {
    private final PictureTakerActivity activity;
    private boolean editMode;

    public SimpleTakerController(PictureTakerActivity activity) {
        this.activity = activity;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public View getContentView() {
        return new View(activity);
    }

    @Override
    public void onCancel() {
        activity.setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void showPictures(String[] paths, int fromCode) {
        List<String> kept = new ArrayList<>();
        for (String path : paths) {
            if (path != null && (!editMode || YYImageUtils.isImage(path))) {
                kept.add(path);
            }
        }
        if (kept.isEmpty()) {
            activity.setResult(Activity.RESULT_CANCELED);
        } else {
            activity.setResult(Activity.RESULT_OK,
                    new Intent().putExtra("portrait_clip_key", kept.toArray(new String[0])));
        }
        activity.finish();
    }
}
