/*
 * An empty final class that declares no fields or methods and holds no state.
 */
package com.dralavo.arch;

public final class ArchMarker {
}
