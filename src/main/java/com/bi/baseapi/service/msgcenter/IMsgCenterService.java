package com.bi.baseapi.service.msgcenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.bi.baseapi.service.protocol.YYProtocolMessage;

@Keep
public interface IMsgCenterService {


    Fragment createMsgFragment(Bundle bundle);
    void synAllRedhotCount();
    void forceReFreshMsgList();
    void cleanAllRedhotCount();
    void proServiceChannelMsg(YYProtocolMessage message);
    /**
     * Throws the checked RedhotException; callers must catch or declare it.
     */
    void initRedhotGroup() throws RedhotException;
      int getRedhotNodeCount(Class<? extends BaseRedHotMsg> classMsg);
      void cleanRedhotNode(Class<? extends BaseRedHotMsg> classMsg);
      void cleanEnv();
      void cleanShortcutBadger(final Context context);

}
