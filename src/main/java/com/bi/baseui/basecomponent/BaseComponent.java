package com.bi.baseui.basecomponent;

/**
 * A panel of a screen (a picker list, a record or music panel): a BaseFragment that its screen
 * adds, shows and hides as one part of the screen.
 */
public class BaseComponent extends BaseFragment {
}
