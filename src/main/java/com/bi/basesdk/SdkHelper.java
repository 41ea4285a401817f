/*
 * Declares no members, so it has no state or behaviour.
 */
package com.bi.basesdk;

public class SdkHelper {
}
