package com.dorvarex.callme.photopick;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the taken or picked paths straight back to the caller ("portrait_clip_key", with the taker's "style"),
 * with no preview. In check mode only the paths that are images go back, and none at all cancels.
 */
public class DefaultPickController implements PictureTakerActivity.IController {

    private final PictureTakerActivity activity;
    private boolean checkMode;

    public DefaultPickController(PictureTakerActivity activity) {
        this.activity = activity;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    @Override
    public View getContentView() {
        return new View(activity);
    }

    @Override
    public void onResult(String[] paths, int takeMethod) {
        List<String> kept = new ArrayList<>();
        for (String path : paths) {
            if (path != null && (!checkMode || PictureTakerActivity.isImageFile(path))) {
                kept.add(path);
            }
        }
        if (kept.isEmpty()) {
            activity.setResult(Activity.RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("portrait_clip_key", kept.toArray(new String[0]));
            data.putExtra("style", activity.getIntent().getIntExtra("act_style_key", 1));
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.setResult(Activity.RESULT_CANCELED);
    }
}
