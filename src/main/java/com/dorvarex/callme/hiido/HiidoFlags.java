/*
 * Named Boolean constants for flag defaults: off is false, on is true.
 */
package com.dorvarex.callme.hiido;

public final class HiidoFlags {
    public static final Boolean DEFAULT_OFF = false;

    public static final Boolean DEFAULT_ON = true;

}
