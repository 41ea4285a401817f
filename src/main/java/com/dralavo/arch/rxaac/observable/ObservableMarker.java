/*
 * Declares an empty final class with no fields or methods.
 */
package com.dralavo.arch.rxaac.observable;

public final class ObservableMarker { }
