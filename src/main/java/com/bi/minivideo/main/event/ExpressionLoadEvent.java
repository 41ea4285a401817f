/*
 * An empty class; an instance carries nothing but its type.
 */
package com.bi.minivideo.main.event;

public class ExpressionLoadEvent {
}
