/*
 * A click callback whose onItemClick does nothing until overridden; it receives the view, the
 * position and the load errors.
 */
package com.yy.bimodule.resourceselector.resource.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 资源选择item点击监听
 */
public class ItemClickListener {

    public void onItemClick(View view, int position, SparseArray<String> loadErrors) {
    }
}
