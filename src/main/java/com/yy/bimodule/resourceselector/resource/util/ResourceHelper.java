package com.yy.bimodule.resourceselector.resource.util;

/** Entry to online resources; the selector's online button says the feature is not there yet. */
public class ResourceHelper {
    public static void openOnlineResource() {
        // no online source is offered
    }
}
