// Stand-in for the YY framework's DNS helper (com.yy.mobile.http.dnsparser.DnsParser).
package com.yy.mobile.http.dnsparser;

public final class DnsParser {
    private DnsParser() {
    }

    /** True for a host name that needs resolving, false for an IP literal or nothing. */
    public static boolean needsConvertOnly(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        return !host.matches("\\d{1,3}(\\.\\d{1,3}){3}") && !host.contains(":");
    }
}
