// Stand-in for the tv.athena revenue module: the message (on the Sly bus) that a coin purchase reached the account.
package tv.athena.revenue.api.event;

import tv.athena.core.sly.SlyMessage;

public class PayCurrencyChargeEvent implements SlyMessage {
    public final long uid;
    public final long amount;

    public PayCurrencyChargeEvent(long uid, long amount) {
        this.uid = uid;
        this.amount = amount;
    }
}
