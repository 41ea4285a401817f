/*
 * Wraps a received push message with three optional extras read from its extras map: a small
 * picture address, a big picture address and a button text. The notification builders take all of
 * a layout's content from this one object. create returns null when the message or its extras map
 * is null, or when reading them throws.
 */
package com.ai.fly.push;

import com.dralavo.log.TaggedLogger;
import com.dralavo.push.core.PushMessage;

/**
 * 自定义样式的通知栏
 */
class MultiStylePushMessage {
     final PushMessage pushData;
     final String picUrl;
     final String bigPicUrl;
     final String btnText;

    private MultiStylePushMessage(PushMessage pushMessage, String pic, String bigPic, String btnText) {
        this.pushData = pushMessage;
        this.picUrl = pic;
        this.bigPicUrl = bigPic;
        this.btnText = btnText;
    }

    /**
     * 通知栏样式
     */
    public interface Style {
    }

    public static MultiStylePushMessage create(PushMessage pushMessage) {
        if(pushMessage == null || pushMessage.extras == null) {
            return null;
        }

        try {
            String pic = pushMessage.extras.get("pic");
            String bigPic = pushMessage.extras.get("big_pic");
            String btnText = pushMessage.extras.get("btn_text");
            return new MultiStylePushMessage(pushMessage, pic, bigPic, btnText);
        } catch (Exception e){
            TaggedLogger.exception("MultiStylePushMessage", e);
        }
        return null;
    }
}
