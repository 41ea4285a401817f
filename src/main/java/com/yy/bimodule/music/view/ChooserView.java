/*
 * Callbacks a presenter uses to drive the chooser screen: load start and end, toasts, an error
 * state, and loaded categories with a refresh flag.
 */
package com.yy.bimodule.music.view;

import android.content.Context;

import com.yy.bimodule.music.bean.MusicCategory;

import java.util.List;

/**
 * The chooser screen as its presenter sees it.
 */
public interface ChooserView {
    void onLoadStart();

    void onLoadEnd();

    void showToast(String msg);

    void showToast(int resId);

    void showError();

    void onCategoriesLoaded(List<MusicCategory> categories, boolean refresh);

    Context getContext();
}
