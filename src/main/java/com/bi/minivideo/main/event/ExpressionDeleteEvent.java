/*
 * A final empty class; instances hold no data, only their type.
 */
package com.bi.minivideo.main.event;

public final class ExpressionDeleteEvent {
}
