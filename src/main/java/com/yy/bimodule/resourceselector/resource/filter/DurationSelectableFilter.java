package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

/**
 * Lets a video be picked only if it lasts at least (mode 1) or at most (mode 2) the given
 * milliseconds; pictures and a duration of 0 or less pass. Tells the user when refused.
 */
public class DurationSelectableFilter implements SelectableFilter {
    static final int MODE_AT_LEAST = 1;
    static final int MODE_AT_MOST = 2;
    private final int mode;
    private final int durationMs;

    public DurationSelectableFilter(int mode, int durationMs) {
        this.mode = mode;
        this.durationMs = durationMs;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource resource) {
        boolean ok = resource.type != 2 || durationMs <= 0
                || (mode == MODE_AT_LEAST ? resource.durationMs >= durationMs : resource.durationMs <= durationMs);
        if (!ok) {
            Toast.makeText(context, context.getString(mode == MODE_AT_LEAST ? R.string.rs_video_too_short
                    : R.string.rs_video_too_long, durationMs / 1000), Toast.LENGTH_SHORT).show();
        }
        return ok;
    }
}
