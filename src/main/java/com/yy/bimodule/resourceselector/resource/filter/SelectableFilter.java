package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

/** Decides whether a shown item may be picked, given what is picked already. */
public interface SelectableFilter extends Serializable {
    boolean selectable(Context context, List<LocalResource> selected, LocalResource resource);
}
