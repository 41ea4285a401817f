package com.yy.bimodule.resourceselector.resource.loader;

import java.util.ArrayList;
import java.util.List;

/** A folder (album) of media, newest first; its cover is its first item. */
public class LocalResourceFolder {
    private final String name;
    public final List<LocalResource> resourceList = new ArrayList<>();

    public LocalResourceFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<LocalResource> getResourceList() {
        return resourceList;
    }

    public String getCoverPath() {
        return resourceList.isEmpty() ? null : resourceList.get(0).path;
    }
}
