/*
 * Declares an empty final class with no fields or methods.
 */
package com.crashlytics.android;

public final class a_2 {
}
