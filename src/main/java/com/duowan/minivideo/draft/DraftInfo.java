package com.duowan.minivideo.draft;

/**
 * An unfinished recording or edit that can be resumed: the stage it reached and the directory
 * that holds its files.
 */
public class DraftInfo {
    public long draftId;
    public int stage;
    public String draftDir;
}
