/*
 * Final class whose only member is an empty nested class, EmptyMarker.
 */
package com.ai.fly;

public final class FlyHolder {
    public static final class EmptyMarker {}

}
