/*
 * Final class with no members, so it holds no state or behaviour.
 */
package com.ai.fly;

public final class FlyPlaceholder {
}
