/*
 * Holds the latest pop-message response for the shadow feature and fetches it through
 * CommOptServiceInternal when asked.
 */
package com.ai.fly.commopt;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.viewmodel.CancelableViewModel;
import com.dralavo.arch.viewmodel.Result;
import com.dralavo.net.wup.converter.ResponseWrapper;

public class AppShadowViewModel extends CancelableViewModel {
    public final MutableLiveData<ResponseWrapper<PopMsgRsp>> popMsgLiveData = new MutableLiveData<>();

    public void requestPopMsg() {
        enqueue(ComponentRegistry.getComponent(CommOptServiceInternal.class).fetchAppShadow(),
                ret -> {
                    setResult(ret);
                });
    }

    private void setResult(Result<ResponseWrapper<PopMsgRsp>> ret) {
        // Only a non-null value is posted, so a failed fetch leaves observers with the previous
        // response and triggers no dialog.
        if (ret.value != null) {
            popMsgLiveData.setValue(ret.value);
        }
    }
}
