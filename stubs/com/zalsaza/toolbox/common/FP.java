// Stand-in for the ymr video SDK's toolbox (com.zalsaza, not served): null-or-empty checks.
package com.zalsaza.toolbox.common;

import java.util.Collection;

public class FP {
    public static boolean a(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean a(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(CharSequence s) {
        return a(s);
    }

    public static boolean empty(CharSequence s) {
        return a(s);
    }

    public static boolean empty(java.util.Collection<?> c) {
        return a(c);
    }
}
