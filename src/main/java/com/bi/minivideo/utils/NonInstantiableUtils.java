/*
 * Blocks instantiation: the only constructor is private and throws UnsupportedOperationException,
 * so even reflective construction fails.
 */
package com.bi.minivideo.utils;

public class NonInstantiableUtils {
    private NonInstantiableUtils(){
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
}
