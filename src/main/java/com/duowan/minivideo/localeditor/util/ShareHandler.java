package com.duowan.minivideo.localeditor.util;

/**
 * A template edit or result page that shares what it made.
 */
public interface ShareHandler {
}
