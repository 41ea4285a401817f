/*
 * load queries the image and video tables chosen by the loaderType bits into one list and sorts it
 * newest first by modification date. It then returns an "all" folder holding every item, followed
 * by one folder per parent directory name in order of first appearance. All folders share the same
 * LocalResource objects.
 */
package com.yy.bimodule.resourceselector.resource.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures (type bit 1) and videos (bit 2) of the media store, newest first, into one
 * "all" folder followed by one folder per parent directory. Items a display filter refuses are left out.
 */
public class LocalResourceLoader {
    private final ContentResolver resolver;
    private final int loaderType;
    private final List<DisplayFilter> displayFilters;

    public LocalResourceLoader(ContentResolver resolver, int loaderType, List<DisplayFilter> displayFilters) {
        this.resolver = resolver;
        this.loaderType = loaderType;
        this.displayFilters = displayFilters;
    }

    public List<LocalResourceFolder> load(String allName) {
        List<LocalResource> all = new ArrayList<>();
        if ((loaderType & 1) != 0) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, all);
        }
        if ((loaderType & 2) != 0) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, all);
        }
        // Sorting before grouping makes every directory folder newest first too, so each cover is
        // that folder's newest item and the folders follow the order of their newest items.
        all.sort((a, b) -> Long.compare(b.dateModified, a.dateModified));
        LocalResourceFolder allFolder = new LocalResourceFolder(allName);
        Map<String, LocalResourceFolder> byDir = new LinkedHashMap<>();
        for (LocalResource r : all) {
            allFolder.resourceList.add(r);
            File parent = new File(r.path).getParentFile();
            // Folders are keyed by directory name only, so same-named directories in different
            // places merge into one folder; a path with no parent goes under an empty name.
            String dir = parent == null ? "" : parent.getName();
            LocalResourceFolder f = byDir.get(dir);
            if (f == null) {
                f = new LocalResourceFolder(dir);
                byDir.put(dir, f);
            }
            f.resourceList.add(r);
        }
        List<LocalResourceFolder> folders = new ArrayList<>();
        folders.add(allFolder);
        folders.addAll(byDir.values());
        return folders;
    }

    private void query(Uri uri, int type, List<LocalResource> out) {
        // Column order fixes the cursor indexes read below: 0 path, 1 mime type, 2 size, 3 date,
        // and 4 duration for videos only.
        String[] columns = type == 2
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
        try (Cursor c = resolver.query(uri, columns, null, null, null)) {
            if (c == null) return;
            while (c.moveToNext()) {
                LocalResource r = new LocalResource();
                r.path = c.getString(0);
                r.type = type;
                r.mimeType = c.getString(1);
                r.fileLength = c.getLong(2);
                r.dateModified = c.getLong(3);
                if (type == 2) r.durationMs = c.getLong(4);
                // Rows without a path or with a size of 0 or less are dropped before any filter
                // runs.
                if (r.path != null && r.fileLength > 0 && isDisplay(r)) out.add(r);
            }
        }
    }

    private boolean isDisplay(LocalResource r) {
        if (displayFilters != null) {
            for (DisplayFilter f : displayFilters) {
                // Filters combine with AND: the first refusal drops the item, and a null list
                // accepts everything.
                if (!f.isDisplay(r)) return false;
            }
        }
        return true;
    }
}
