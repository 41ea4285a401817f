// Stand-in for the YY revenue SDK's pay service: coin products and their purchase (Google Play billing inside).
package tv.athena.revenue.api.pay;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams;

public interface IMiddlePayService {
    enum ChargeSource { ROOM_CHARGE, WALLET_CHARGE }

    enum SubscriptType { NORMAL_CHARGE }

    void queryProductList(QueryCurrencyReqParams params, IResult<ProductListResult> callback);

    boolean isSupported(Activity activity, PayType payType);

    void payWithProductInfo(Activity activity, PayType payType, long uid, String token, ProductInfo info,
                            int usedChannel, int currencyType, SubscriptType subscriptType, ChargeSource source,
                            IPayCallback<String> callback);
}
