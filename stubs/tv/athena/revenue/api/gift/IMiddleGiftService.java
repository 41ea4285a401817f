// Stand-in for the YY revenue SDK's gift service: the gifts on offer, balances, sending a gift.
package tv.athena.revenue.api.gift;

import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadReceiveGiftAmountResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.GetToInfoParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadPackageGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadReceiveGiftAmountParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam;

public interface IMiddleGiftService {
    void loadAllGift(LoadAllGiftParam param, IGiftRequestCallback<LoadAllGiftResult> callback, boolean autoSelect);

    void loadPackageGift(LoadPackageGiftParam param, IGiftRequestCallback<LoadPackageGiftResult> callback);

    void getToInfo(GetToInfoParam param, IGiftRequestCallback<ToInfoResult> callback);

    void sendGiftToUser(SendGiftParam param, IGiftRequestCallback<SendGiftResult> callback);

    void loadReceiveGiftAmount(LoadReceiveGiftAmountParam param, IGiftRequestCallback<LoadReceiveGiftAmountResult> callback);
}
