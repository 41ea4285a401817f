/*
 * Declares an empty final class with no fields or methods.
 */
package com.dralavo.commonutil;

public final class CommonUtilPlaceholder {
}
