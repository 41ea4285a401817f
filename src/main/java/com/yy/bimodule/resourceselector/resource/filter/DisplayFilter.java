package com.yy.bimodule.resourceselector.resource.filter;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;

/** Decides whether an item of the media store is listed at all. */
public interface DisplayFilter extends Serializable {
    boolean isDisplay(LocalResource resource);
}
