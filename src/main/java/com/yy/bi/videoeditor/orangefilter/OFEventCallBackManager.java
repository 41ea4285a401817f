/*
 * Receives event messages as JSON strings from the filter SDK and decodes each into an
 * OFEventCallback to read its id. It then forwards the effect id, that event id and the raw
 * message to a single registered listener. Empty or undecodable messages are dropped, as is every
 * event while no listener is set or the effect id is not positive.
 */
package com.yy.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

import com.bi.utils.JsonUtil;
import com.dralavo.commonutil.util.StringUtils;
import com.zalsaza.api.common.IFilterMessageCallback;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

/**
 * ofsdk事件回调管理
 *
 */
@Keep
@DontProguardClass
public class OFEventCallBackManager implements IFilterMessageCallback {

    private static final String TAG = "OFEventCallBackManager";

    public OFEventCallBackListener mListener;

    /**
     * Starts at -1, so events are ignored until setEffectID supplies a positive id.
     */
    int effectID = -1;

    public OFEventCallBackManager() {
    }

    @Override
    public void onEvent(String message) {
        MLog.debug(TAG, "onEvent :" + message);
        if (StringUtils.isEmpty(message)) {
            return;
        }
        OFEventCallback obj = JsonUtil.fromJson(message, OFEventCallback.class);
        if (obj == null) {
            return;
        }
        if (mListener != null && effectID > 0) {
            mListener.onEvent(effectID, obj.id, message);
        }
    }


    public void setEffectID(int effectID){
        this.effectID = effectID;
    }

    public void setListener(OFEventCallBackListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 事件回调
     *
     */
    public interface OFEventCallBackListener {

        void onEvent(int effectId, int id, String json);
    }
}
