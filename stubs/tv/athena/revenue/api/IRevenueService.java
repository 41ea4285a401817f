// Stand-in for the tv.athena revenue module (the YY revenue SDK behind it): gifts, balances and coin purchases.
package tv.athena.revenue.api;

public interface IRevenueService {
    void initRevenue(MiddleRevenueConfig config);

    /** Null until initRevenue ran. */
    IMiddleRevenue getMiddleRevenue();

    void subscribeBroadcast(long type, long group);

    void unSubscribeBroadcast(long type, long group);
}
