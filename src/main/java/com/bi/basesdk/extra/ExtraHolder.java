/*
 * Declares an empty class with no fields or methods.
 */
package com.bi.basesdk.extra;

public class ExtraHolder {

}
