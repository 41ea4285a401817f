package com.duowan.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries a service's reports back to the task that started it, on the task's thread: code 1 is
 * progress ("value_progress"), code 2 a status ("value_status" with its "value_extras").
 */
public class CallbackBridge extends ResultReceiver {
    private ResultCallback callback;

    public CallbackBridge(Handler handler) {
        super(handler);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        ResultCallback c = callback;
        if (c == null || resultData == null) {
            return;
        }
        if (resultCode == 1) {
            c.onProgress(resultData.getInt("value_progress"));
        } else if (resultCode == 2) {
            Bundle extras = resultData.getBundle("value_extras");
            c.onEvent(resultData.getInt("value_status"), extras == null ? new Bundle() : extras);
        }
    }
}
