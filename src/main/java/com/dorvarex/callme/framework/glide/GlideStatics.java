/*
 * Holds no members and cannot be instantiated, because its only constructor is private.
 */
package com.dorvarex.callme.framework.glide;

public final class GlideStatics {
    private GlideStatics() {
    }
}
