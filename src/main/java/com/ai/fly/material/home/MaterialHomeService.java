/*
 * Lets other modules get the home material fragment and open a category page by type and name.
 */
package com.ai.fly.material.home;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface MaterialHomeService {

    Fragment getMaterialHomeFragment();

    void startCategoryActivity(Context ctx, String type, String name);

}
