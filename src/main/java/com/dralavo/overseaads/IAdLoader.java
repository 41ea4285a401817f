/*
 * Ad loader contract: load a wrapped platform ad, set its tag id and container view, and be torn
 * down through onDestroy.
 */
package com.dralavo.overseaads;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralavo.overseaads.bean.LocalPlatAdWrap;

public interface IAdLoader {

	void loadAd(final LocalPlatAdWrap platAdWrap);

	void setAdTagId(long tagId);

	void setAdContainerView(@NonNull ViewGroup adContainerView);

	void onDestroy();
}
