/*
 * An empty class with no fields; only the type distinguishes it.
 */
package com.bi.minivideo.main.event;

public class ExpressionResetEvent {
}
