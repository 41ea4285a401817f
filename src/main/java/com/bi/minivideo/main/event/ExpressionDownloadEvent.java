/*
 * An empty class; instances carry no payload beyond the class itself.
 */
package com.bi.minivideo.main.event;

public class ExpressionDownloadEvent {
}
