/*
 * Declares an empty public class with no fields or methods.
 */
package com.dralavo.commonutil.device;

public class VersionUtil {
}
