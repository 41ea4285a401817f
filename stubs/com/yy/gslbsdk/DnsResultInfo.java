// Stand-in for the GSLB HTTP-DNS SDK's lookup result (com.yy.gslbsdk.DnsResultInfo).
package com.yy.gslbsdk;

public class DnsResultInfo {
    public static final int DATA_SOURCE_LOCAL_DNS = 3;

    public String[] mIpList = new String[0];
    public int mDataSource = DATA_SOURCE_LOCAL_DNS;
    public int mErrorCode;
}
