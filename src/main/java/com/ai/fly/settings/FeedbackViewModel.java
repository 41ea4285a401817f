/*
 * Carries the feedback submission for FeedbackActivity. submitFeedback enqueues the service's
 * observable, and handleResult publishes each non-null value to resultLiveData, which the activity
 * observes. reportFeedback separately forwards the content to the guest-client service when one is
 * registered.
 */
package com.ai.fly.settings;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.bean.FeedbackResult;
import com.dorvarex.guestclient.IGuestClientService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.viewmodel.CancelableViewModel;
import com.dralavo.arch.viewmodel.Result;

import tv.athena.core.axis.ServiceAxis;

public class FeedbackViewModel extends CancelableViewModel {

    /**
     * setValue must be called on the main thread, and handleResult depends on that.
     */
    public final MutableLiveData<FeedbackResult> resultLiveData = new MutableLiveData<>();

    public FeedbackService feedbackService;

    public FeedbackViewModel() {
        feedbackService = ComponentRegistry.getComponent(FeedbackService.class);
    }

    public void submitFeedback(int from,
                               @NonNull String content,
                               int problemType,
                               @Nullable String phone,
                               @Nullable String materialId,
                               @Nullable String imagePath) {
        enqueue(feedbackService.feedback(from, content, problemType, phone, materialId, imagePath), this::handleResult);
    }

    private void handleResult(Result<FeedbackResult> result) {
        // A result without a value is not published, so observers receive nothing for it.
        if (result.value != null) {
            resultLiveData.setValue(result.value);
        }
    }

    public void reportFeedback(String content) {
        IGuestClientService guestClientService = ServiceAxis.AxisServices.getService(IGuestClientService.class);
        if (guestClientService != null) {
            // TextUtils.isEmpty is true for null too, so null or empty content is sent as "".
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            guestClientService.reportFeedBack(content, null);
        }
    }
}
