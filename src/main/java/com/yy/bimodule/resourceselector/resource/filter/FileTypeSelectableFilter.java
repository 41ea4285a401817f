package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

/** Lets only files of some types be picked (mode 1), or all but some (mode 2); tells the user when refused. */
public class FileTypeSelectableFilter implements SelectableFilter {
    private final FileTypeFilters rule;

    public FileTypeSelectableFilter(int mode, String... suffixes) {
        rule = new FileTypeFilters(mode, suffixes);
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource resource) {
        boolean ok = rule.accepts(resource.path);
        if (!ok) {
            Toast.makeText(context, context.getString(R.string.rs_type_not_supported), Toast.LENGTH_SHORT).show();
        }
        return ok;
    }
}
