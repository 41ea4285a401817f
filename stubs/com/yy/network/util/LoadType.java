// Stand-in for the YY network SDK's load kind (com.yy.network.util.LoadType): a list's first load,
// its pull-down refresh or its next page.
package com.yy.network.util;

public enum LoadType {
    FIRST_IN,
    PULL_DOWN,
    PULL_UP
}
