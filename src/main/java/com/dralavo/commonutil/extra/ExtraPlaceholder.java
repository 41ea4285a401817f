/*
 * Declares an empty public class with no fields or methods.
 */
package com.dralavo.commonutil.extra;

public class ExtraPlaceholder {
}
