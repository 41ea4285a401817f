package com.yy.bimodule.music.request;

/**
 * The chooser's categories request: the whole list, no parameters.
 */
public class ChooserLoadRequest {
}
