package com.duowan.baseui.basecomponent;

/**
 * A page of a linked pager (the main screen's content pages): the host marks the page it shows
 * as selected.
 */
public class BaseLinkFragment extends BaseFragment {
    public boolean isSelected;
}
