package com.duowan.baseapi.media;

/**
 * Receives the result of IMediaPicker.getTTS (speech synthesis into a file). Nothing in the tree
 * implements or calls it yet, so it names no callback of its own.
 */
public interface TTSCallback {
}
