package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;
import java.util.Locale;

/**
 * The media picker's filter. Its callers hand in the video's duration cap in milliseconds first
 * (0 for none), then the video file types, then the picture types as IMediaPicker's IMAGE_TYPE_*
 * bits (JPG 1, PNG 2, GIF 4, WEBP 8; -1 for all). Tells the user when an item is refused.
 */
public class MediaPickerSelectableFilter implements SelectableFilter {
    private static final String[][] PICTURE_TYPES = {{"jpg", "jpeg"}, {"png"}, {"gif"}, {"webp"}};
    private final int maxVideoDurationMs;
    private final String[] videoFormats;
    private final int pictureTypes;

    public MediaPickerSelectableFilter(int maxVideoDurationMs, String[] videoFormats, int pictureTypes) {
        this.maxVideoDurationMs = maxVideoDurationMs;
        this.videoFormats = videoFormats;
        this.pictureTypes = pictureTypes;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource resource) {
        if (resource.type == 2) {
            if (videoFormats != null && videoFormats.length > 0
                    && !new FileTypeFilters(FileTypeFilters.MODE_ONLY, videoFormats).accepts(resource.path)) {
                Toast.makeText(context, context.getString(R.string.rs_type_not_supported), Toast.LENGTH_SHORT).show();
                return false;
            }
            return new DurationSelectableFilter(DurationSelectableFilter.MODE_AT_MOST, maxVideoDurationMs)
                    .selectable(context, selected, resource);
        }
        if (pictureTypes == -1) {
            return true;
        }
        String lower = resource.path == null ? "" : resource.path.toLowerCase(Locale.ROOT);
        for (int bit = 0; bit < PICTURE_TYPES.length; bit++) {
            if ((pictureTypes & (1 << bit)) != 0) {
                for (String suffix : PICTURE_TYPES[bit]) {
                    if (lower.endsWith("." + suffix)) {
                        return true;
                    }
                }
            }
        }
        Toast.makeText(context, context.getString(R.string.rs_type_not_supported), Toast.LENGTH_SHORT).show();
        return false;
    }
}
