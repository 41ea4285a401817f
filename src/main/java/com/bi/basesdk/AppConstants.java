/*
 * Declares no constants, so it adds nothing to the types that implement it.
 */
package com.bi.basesdk;

public interface AppConstants {
}
