// Stand-in for the YY mobile framework (com.yy.mobile.util, the maker's SDK): a Handler whose
// messages cannot crash the looper: an exception thrown by a message is logged and dropped.
package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class SafeDispatchHandler extends Handler {

    public SafeDispatchHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (RuntimeException e) {
            Log.e("SafeDispatchHandler", "message failed", e);
        }
    }
}
