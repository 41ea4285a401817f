package com.duowan.minivideo.main.events;

/** The expression types could not be had. Posted on the plugin bus. */
public class ExpressionTypeErrorEvent {
}
