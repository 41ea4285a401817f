/*
 * Bridges Java callers to one static native routine that returns a byte array.
 */
package com.yy.platform.pbtars.udb;

public class CreditHelper {
    /**
     * Calling this before its native library is loaded throws UnsatisfiedLinkError.
     */
    static public native byte[] GetOtp(long uid, long otp, byte[] key, byte[] fakeSeed, byte[] extra, byte[] client_ip, byte[] session_id);
}
