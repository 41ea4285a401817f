/*
 * Declares an empty final class with no fields or methods.
 */
package com.dralavo.common.wup;

public final class WupPlaceholder {
}
