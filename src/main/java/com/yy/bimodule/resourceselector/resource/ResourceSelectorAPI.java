/*
 * Entry points for callers: a Builder bound to an Activity or a Fragment, and a reader for the
 * selector's result.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 打开资源选择器接口
 *
 */

public class ResourceSelectorAPI {

    /**
     * Source-only marker placed on the parameter of Builder.setType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CropOutputFormat {
    }

    public static ResourceConfig.Builder fromActivity(Activity activity) {
        return new ResourceConfig.Builder(activity);
    }

    public static ResourceConfig.Builder fromFragment(Fragment fragment) {
        return new ResourceConfig.Builder(fragment);
    }

    /**
     * Returns the list only when resultCode is RESULT_OK and data is non-null, reading the
     * select_result extra; otherwise returns null. The cast is unchecked.
     */
    @Nullable
    public static ArrayList<LocalResource> getSelectedResources(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data != null) {
            return (ArrayList<LocalResource>) data.getSerializableExtra("select_result");
        }
        return null;
    }

}
