/*
 * ARouter provider contract for showing short messages, plain, success or error, each from a
 * literal string or a string resource id.
 */
package com.dralavo.router.service;

import androidx.annotation.StringRes;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 吐司
 *
 */
public interface INorToastProvider extends IProvider {

    void text(String msg);

    void text(@StringRes int strId);

    void text(@StringRes int strId, Object... formatArgs);

    void success(String str);

    void success(@StringRes int strId);

    void error(String str);

    void error(@StringRes int strId);
}
