package com.bi.minivideo.main.camera.record.game.entry;

/**
 * Base type of the record preload tasks, typed by the result they produce.
 */
public abstract class RecordTaskBase<Result> {
}
