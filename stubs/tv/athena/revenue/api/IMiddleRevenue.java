// Stand-in for the tv.athena revenue module: the started revenue SDK's gift and pay services.
package tv.athena.revenue.api;

import tv.athena.revenue.api.gift.IMiddleGiftService;
import tv.athena.revenue.api.pay.IMiddlePayService;

public interface IMiddleRevenue {
    IMiddleGiftService getGiftService();

    IMiddlePayService getMiddlePayService();
}
