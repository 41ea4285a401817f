/*
 * Four bytes become dotted decimal; any other length becomes colon-separated 16-bit hex groups
 * without leading zeros or :: shortening.
 */
package com.melvirex.duowan.mobile.utils;

/** Writes a raw IPv4 (4 bytes) or IPv6 (16 bytes) address as text. */
public final class IpFormatter {
    private IpFormatter() {
    }

    public static String getIpString(byte[] addr) {
        StringBuilder sb = new StringBuilder();
        if (addr.length == 4) {
            for (int i = 0; i < 4; i++) {
                if (i > 0) {
                    sb.append('.');
                }
                // The mask turns a signed byte into 0 to 255: (byte) 0xC0 is -64 and prints as
                // 192.
                sb.append(addr[i] & 0xff);
            }
        } else {
            // Bytes go in pairs, so 0x0a, 0x01 prints as a01; with an odd length the last byte is
            // skipped.
            for (int i = 0; i + 1 < addr.length; i += 2) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(Integer.toHexString((addr[i] & 0xff) << 8 | (addr[i + 1] & 0xff)));
            }
        }
        return sb.toString();
    }
}
