// Stand-in for the media SDK (com.zalsaza.api.common): receives the JSON messages an effect filter sends.
package com.zalsaza.api.common;

public interface IFilterMessageCallback {
    void onEvent(String message);
}
