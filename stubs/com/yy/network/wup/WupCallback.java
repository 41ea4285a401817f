// Stand-in for the YY network SDK's WUP call callback (com.yy.network.wup.WupCallback).
package com.yy.network.wup;

public interface WupCallback {
    void onResponse(WupResult result);
}
