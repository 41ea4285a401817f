/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.dralavo.module.emoji;

public final class EmojiMarker {
}
