// Stand-in for the Hiido analytics SDK: tells the SDK the logged-in uid that events are reported under.
package com.yy.hiidostatis.api;

public interface OnStatisListener {
    long getCurrentUid();
}
