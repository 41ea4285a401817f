package com.duowan.minivideo.community.event;

/**
 * Asks the main content pager to show the page at an index (0 search, 1 recommend, 2 personal).
 */
public class PageSelectEvent {
    private final int index;

    public PageSelectEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
