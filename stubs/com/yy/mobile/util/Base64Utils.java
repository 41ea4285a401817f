// Stand-in for the YY mobile framework's Base64 helper (com.yy.mobile.util.Base64Utils); flags as in android.util.Base64.
package com.yy.mobile.util;

import android.util.Base64;

public class Base64Utils {
    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
