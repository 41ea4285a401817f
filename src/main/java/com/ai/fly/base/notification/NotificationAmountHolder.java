/*
 * Carries a NotificationAmountRsp. The int constructor builds a fresh response that holds only the
 * given count in iAmount.
 */
package com.ai.fly.base.notification;

import com.ai.fly.base.wup.VF.NotificationAmountRsp;

public class NotificationAmountHolder {

    public NotificationAmountRsp response;

    public NotificationAmountHolder(NotificationAmountRsp response) {
        this.response = response;
    }

    //通知数目
    public NotificationAmountHolder(int iAmount) {
        response = new NotificationAmountRsp();
        response.iAmount = iAmount;
    }
}
