/*
 * Supplies OkHttp host resolution through a GSLB HTTP DNS service, falling back to system DNS.
 * lookup asks GSLB only for hosts DnsParser selects and turns the returned IPv4 strings into
 * InetAddress objects. It uses the system resolver when a host is not selected, when GSLB returns
 * no IPs, or when none of them parse. The single instance also exposes the service so
 * GSLBConnectEventListener can report connect speeds, and preResolveHosts warms the cache for a
 * fixed host list. The instance is built lazily on first getInstance, which initializes the
 * service with the application context from BasicConfig, so that context must already be set.
 */
package com.yy.mobile.http;

import android.text.TextUtils;

import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.EventBinderImpl;
import com.yy.gslbsdk.GslbEvent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.dnsparser.DnsParser;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.smartdns.GSLBDnsExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    /**
     * httpdns accountid
     */
    public static final String AccountID = "YOUR_GSLB_ACCOUNT_ID";
    /**
     * 需要预解析的域名列表
     */
    private static final String[] PRE_RESOLVE_HOSTS = new String[]{
            "gw.service.example",
            "io.service.example",
            "oss.service.example",
            "config.service.example",
            "upload.service.example",
            "pubapi.service.example",
            "recommend.service.example"
    };

    private static final String Tag = "OkHttpDns";
    private static OkHttpDns instance;
    private EventBinderImpl mHttpDnsService = null;

    /**
     * Synchronized so concurrent first callers cannot build two instances and initialize the
     * service twice.
     */
    public static synchronized OkHttpDns getInstance() {
        if (instance == null) {
            instance = new OkHttpDns();
        }
        return instance;
    }

    private OkHttpDns() {
        initHttpDns();
    }

    private void initHttpDns() {
        MLog.info(Tag, "initHttpDns ");
        // Service is created with app context, account id, executor, device id and country code.
        mHttpDnsService =
                EventBinderImpl.getInstance(BasicConfig.getInstance().getAppContext(),
                        AccountID,
                        new GSLBDnsExecutor(), getDevId(), DeviceUtils.getSystemCountry());

        // SDK logging is on only in debuggable builds; its event messages are forwarded to MLog
        // either way.
        mHttpDnsService.setLogEnabled(BasicConfig.getInstance().isDebuggable());
        mHttpDnsService.setGslbEventListener(new GslbEvent.MessageListener() {
            @Override
            public void onMessage(String msg) {
                MLog.info("GslbEvent", "HttpDnsService " + msg);
            }
        });

    }

    /**
     * Enables pre-resolution and then queues the hosts, copied into a resizable ArrayList since
     * Arrays.asList is fixed-size.
     */
    public void preResolveHosts() {
        //通知GSLB 预解析域名
        MLog.info(Tag, "preResolveHosts");
        mHttpDnsService.setPreResolveEnabled(true);
        mHttpDnsService.addPreResolveHosts(new ArrayList<>(Arrays.asList(PRE_RESOLVE_HOSTS)));
    }

    public EventBinderImpl getGslbService() {
        return mHttpDnsService;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        MLog.info(Tag, "lookup getByName.hostname:" + hostname);
        // Hosts not selected here skip GSLB and go straight to the system resolver.
        if (DnsParser.needsConvertOnly(hostname)) {
            DnsResultInfo mGslbReply = mHttpDnsService.getIpsByHost(hostname);
            if (mGslbReply.mIpList.length > 0) {
                List<InetAddress> inetAddresses = new ArrayList<>();
                for (int i = 0; i < mGslbReply.mIpList.length; i++) {
                    try {
                        // getByAddress keeps the hostname attached; an entry that fails to parse,
                        // such as an IPv6 string, is skipped.
                        inetAddresses.add(InetAddress.getByAddress(hostname,
                                parseIpv4Address(mGslbReply.mIpList[i])));
                    } catch (Throwable e) {
                        //ignore
                    }
                }
                if (!inetAddresses.isEmpty()) {
                    MLog.info(Tag, "lookup host Success! " +
                            "hostname:" + hostname +
                            " mDataSource:" + mGslbReply.mDataSource +
                            " mErrorCode:" + mGslbReply.mErrorCode +
                            " res.IPList:" + Arrays.asList(mGslbReply.mIpList));

                    return inetAddresses;
                } else {
                    MLog.warn(Tag, "lookup host Success! But parseIpv4Address Error! " +
                            "Host: %s ErrorCode:%s  IPS: %s", hostname, mGslbReply.mErrorCode, Arrays.asList(mGslbReply.mIpList));
                }

            } else {
                MLog.info(Tag, "getIpsByHost error." +
                        "hostname:" + hostname +
                        " mErrorCode:" + mGslbReply.mErrorCode);
            }
        } else {
            MLog.info(Tag, "No need use GSLB dns !");
        }

        // Reached when the host was not selected, GSLB returned no IPs, or none parsed.
        return Dns.SYSTEM.lookup(hostname);
    }

    private byte[] parseIpv4Address(String address) {
        byte[] parsedAddress = new byte[4];
        String[] parts = address.split("\\.");
        for (int i = 0; i < parsedAddress.length; i++) {
            parsedAddress[i] = Integer.valueOf(parts[i]).byteValue();
        }
        return parsedAddress;
    }

    /**
     * Android ID if present, else the device serial, else an empty string, never null.
     */
    public static String getDevId() {
        String id = DeviceUtils.getAndroidID(BasicConfig.getInstance().getAppContext());
        if (TextUtils.isEmpty(id)) {
            id = DeviceUtils.getDeviceSerial();
        }
        return TextUtils.isEmpty(id) ? "" : id;
    }
}
