/*
 * Handles a successful feedback upload. It logs the response body and, outside debuggable builds,
 * shows a success toast and posts FeedbackDoneEvent.
 */
package com.duowan.minivideo.business.coreimpl.user;

import android.widget.Toast;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.event.FeedbackDoneEvent;
import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.MLog;

class FeedbackSuccessListener implements ResponseListener<String> {

    /**
     * Set by the sender right after construction. It is dereferenced when the response comes in.
     */
    SuggestImpl suggestImpl;

    @Override
    public void onResponse(String response) {
        MLog.info("SuggestImpl", "on response =" + response);
        if (!BasicConfig.getInstance().isDebuggable()) {
            Toast.makeText(suggestImpl.getAppContext(), suggestImpl.getAppContext().getString(R.string.str_feedback_success), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new FeedbackDoneEvent());
        }
    }

}
