package com.yy.bimodule.resourceselector.resource.filter;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

/** Lists only files of some types (mode 1), or all but some (mode 2). */
public class FileTypeDisplayFilter implements DisplayFilter {
    private final FileTypeFilters rule;

    public FileTypeDisplayFilter(int mode, String... suffixes) {
        rule = new FileTypeFilters(mode, suffixes);
    }

    @Override
    public boolean isDisplay(LocalResource resource) {
        return rule.accepts(resource.path);
    }
}
