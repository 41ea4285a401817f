/*
 * A final class with no state; instances signal by type alone.
 */
package com.bi.minivideo.main.event;

public final class ExpressionSaveEvent {
}
