/*
 * OkHttp Dns that resolves hostnames through HttpDnsService and falls back to the system resolver,
 * which is bounded by a ten-second timeout. The private constructor sets up the service with the
 * device identity and country, and routes its event and statistic callbacks to logging and
 * reporting. lookup sends a name straight to the fallback when DnsParser.needsConvertOnly is false
 * for it or it contains "gatewaytest". Other names try an async query, then a sync query, then the
 * fallback.
 */
package com.bi.basesdk.http;

import android.text.TextUtils;

import com.bi.basesdk.util.DateFormatter;
import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.hiidostatis.api.HiidoSDK;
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
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Dns;

import tv.athena.klog.api.KLog;

public class GslbDns implements Dns {

  /**
   * Shared fallback resolver; a lookup that takes longer than 10 000 ms fails with
   * UnknownHostException.
   */
  private static final Dns timeoutDns = new TimeoutDns(10 * 1000);
  private static GslbDns instance = null;

  private HttpDnsService httpDnsService = null;
  private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
  private String country = "";

  public static final String SERVICE_ID = "YOUR_GSLB_SERVICE_ID";

  private static final String[] gslbHosts = new String[]{
      "gateway.example",
      "oss.example",
      "pubapi.example",
      "video-api.example"
  };

  private GslbDns() {
    initHttpDns();
  }

  private void initHttpDns() {
    country = DateFormatter.getCountry();
    MLog.info("OkHttpDns", "initHttpDns CountryWup:" + country);
    httpDnsService =
        HttpDnsService.getService(BasicConfig.getInstance().getAppContext(), SERVICE_ID,
            new GSLBDnsExecutor(), getDeviceIdentity(), country);
    httpDnsService.setLogEnabled(BasicConfig.getInstance().isDebuggable());
    httpDnsService.setGslbEventMessager(GslbDns::logGslbEvent);
    httpDnsService.setGslbStatistic(GslbDns::reportStatistic);
  }

  private static void logGslbEvent(String msg) {
    MLog.info("GslbEvent", "HttpDnsService " + msg);
  }

  /**
   * ts stays 0 when the "ts" entry is missing or not a numeric string. event is the "host" entry
   * when that is a String (null when absent), and it stays empty if the cast fails.
   */
  private static void reportStatistic(Map statistic) {
    String event = "";
    int ts = 0;
    try {
      event = (String) statistic.get("host");
      ts = Integer.valueOf((String) statistic.get("ts"));
    } catch (Throwable e) {
      ts = 0;
    }
    KLog.info("GslbEvent", "GslbStatistic: " + statistic);
    HiidoSDK.instance().reportSrcData(50240, event, "Gslb", ts, statistic);
  }

  @Override
  public List<InetAddress> lookup(String hostname) throws UnknownHostException {
    MLog.info("OkHttpDns", "lookup getByName.hostname:" + hostname);
    // Hosts that need no conversion and test hosts go to the system DNS
    if (!DnsParser.needsConvertOnly(hostname) || hostname.contains("gatewaytest")) {
      //防止SDK 故障，采用超时备用DNS解析策略。
      MLog.info("OkHttpDns", "No need use GSLB dns !");
      return timeoutDns.lookup(hostname);
    }
    //GSLB解析逻辑处理:
    List<InetAddress> inetAddresses = null;
    try {
      // Only the read lock is taken, so concurrent lookups do not block one another here.
      lock.readLock().lock();
      DnsResultInfo res = httpDnsService.getIpsByHostAsync(hostname, true);
      inetAddresses = toInetAddresses(hostname, res);
      // An empty list means no IP came back or none of them parsed; a synchronous query gets a
      // second try before the system fallback.
      if (inetAddresses.isEmpty()) {
        KLog.warn("OkHttpDns", "Failed to IpAsync! Retry getIps sync!");
        res = httpDnsService.getIpsByHost(hostname);
        inetAddresses = toInetAddresses(hostname, res);
      }
    } finally {
      lock.readLock().unlock();
    }
    if (inetAddresses == null || inetAddresses.isEmpty()) {
      KLog.warn("OkHttpDns", "Failed to getIps From GSLB!");
      return timeoutDns.lookup(hostname);
    }
    return inetAddresses;
  }

  /**
   * Builds InetAddress objects that carry the original hostname. Each IP that fails to parse is
   * logged and skipped, so the list can be shorter than res.mIps or empty.
   */
  private List<InetAddress> toInetAddresses(String hostname, DnsResultInfo res) {
    List<InetAddress> inetAddresses = new ArrayList<>();
    if (res.mIps.length == 0) {
      MLog.info("OkHttpDns", "getIpsByHost error.hostname:" + hostname
          + " mErrorCode:" + res.mErrorCode);
    } else {
      for (int i = 0; i < res.mIps.length; i++) {
        try {
          InetAddress address = InetAddress.getByAddress(hostname, parseIpv4(res.mIps[i]));
          inetAddresses.add(address);
        } catch (Throwable t) {
          KLog.error("OkHttpDns", "Parse Ip Address Failed!", t);
        }
      }
      if (inetAddresses.isEmpty()) {
        MLog.warn("OkHttpDns", "lookup host Success! But parseIpv4Address Error! "
                        + "Host: %s ErrorCode:%s  IPS: %s", hostname,
                res.mErrorCode, Arrays.asList(res.mIps));
      } else {
        MLog.info("OkHttpDns", "lookup host Success! hostname:" + hostname
            + " mDataSource:" + res.mDataSource
            + " mErrorCode:" + res.mErrorCode
            + " res.IPList:" + Arrays.asList(res.mIps));
      }
    }
    return inetAddresses;
  }

  /**
   * Convert IP address String (e.g. 192.168.0.1) to byte array result (e.g. [192, 168, 0, 1]).
   *
   * @param ipAddress ip address string.
   * @return byte array result.
   */
  private byte[] parseIpv4(String ipAddress) {
    // Takes the first four dot-separated parts. byteValue keeps the low eight bits, so 192 becomes
    // byte -64, which InetAddress reads back as 192. Fewer than four parts, or a part that is not
    // a number, throws, and toInetAddresses drops that IP.
    byte[] ret = new byte[4];
    String[] ipArr = ipAddress.split("\\.");
    for (int i = 0; i < ret.length; ++i) {
      ret[i] = Integer.valueOf(ipArr[i]).byteValue();
    }
    return ret;
  }

  /**
   * Prefers the Android ID, then the device serial, and returns an empty string when both are
   * empty, so the result is never null.
   */
  public static String getDeviceIdentity() {
    String did = DeviceUtils.getAndroidID(BasicConfig.getInstance().getAppContext());
    if (TextUtils.isEmpty(did)) {
      did = DeviceUtils.getDeviceSerial();
    }
    if (TextUtils.isEmpty(did)) {
      return "";
    }
    return did;
  }

}
