/*
 * Package-private callback invoked before a change and with optional config JSON.
 */
package com.yy.bi.videoeditor;

import androidx.annotation.Nullable;

interface OnUIChangedListener {
    void onChanged(@Nullable String configJson);

    void preChanged();
}
