/*
 * Accepts exactly four dot-separated parts of one to three digits, each at most 255; leading zeros
 * such as 01 pass.
 */
package com.melvirex.duowan.mobile.utils;

/** Tells whether a text is an IPv4 address in dotted form. */
public final class IpValidator {
    private IpValidator() {
    }

    public static boolean isIpv4Addr(String text) {
        if (text == null) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into five parts and fails.
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String p : parts) {
            if (p.isEmpty() || p.length() > 3 || !p.chars().allMatch(Character::isDigit) || Integer.parseInt(p) > 255) {
                return false;
            }
        }
        return true;
    }
}
