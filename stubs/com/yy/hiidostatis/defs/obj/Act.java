// Stand-in for the Hiido analytics SDK: the kind of an event being reported.
package com.yy.hiidostatis.defs.obj;

public enum Act {
    MBSDK_EVENT, MBSDK_APPSTART, MBSDK_PAGE
}
