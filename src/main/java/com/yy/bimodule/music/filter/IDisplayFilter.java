package com.yy.bimodule.music.filter;

import com.yy.bimodule.music.bean.MusicEntry;

import java.io.Serializable;

/**
 * Decides which of the phone's tracks the local tab lists. It travels in the chooser's config, so
 * it is Serializable.
 */
public interface IDisplayFilter extends Serializable {
    boolean isDisplay(MusicEntry entry);
}
