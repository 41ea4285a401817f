package com.bi.minivideo.main;

/**
 * The binding variable ids of this module's layouts (what the data-binding compiler writes as BR):
 * 0 is "_all" and 1 "viewModel", as DataBindingMapper names them; "item" follows.
 */
public class BindingIds {
    public static final int _all = 0;
    public static final int viewModel = 1;
    public static final int item = 2;
}
