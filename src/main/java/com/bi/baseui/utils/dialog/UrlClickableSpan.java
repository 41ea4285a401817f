/*
 * A text span that reacts to taps. It looks up its context through a weak reference, so the span
 * does not keep that context alive, and then branches on the url's scheme prefix.
 */
package com.bi.baseui.utils.dialog;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

public class UrlClickableSpan extends ClickableSpan {

    private static final String TAG = "YYUrlSpan";
    private String url;
    private WeakReference<Context> contextRef;

    @Override
    public void onClick(View widget) {
        // Returns without acting when no context was ever set or the context has already been
        // garbage collected.
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return;
        }
        if (url.startsWith("channel:")) {
            String channelIdStr = url.substring("channel:".length());
            try {
                // An id after the "channel:" prefix that is not a number, such as "channel:abc",
                // throws here and is only logged.
                Long channelId = Long.valueOf(channelIdStr);
            } catch (NumberFormatException e) {
                Log.e(TAG, "printStackTrace", e);
            }

        } else if (url.startsWith("http://") || url.startsWith("https://")) {
        }
    }

}
