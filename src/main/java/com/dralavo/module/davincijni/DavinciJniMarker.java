/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.dralavo.module.davincijni;

public final class DavinciJniMarker {
}
