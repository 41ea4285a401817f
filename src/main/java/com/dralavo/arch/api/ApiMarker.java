/*
 * An empty final class with no fields or methods and no behavior.
 */
package com.dralavo.arch.api;

public final class ApiMarker {
}
