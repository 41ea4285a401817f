// Stand-in for the YY network SDK's request description (com.yy.network.http): the path under the
// base address HttpMaster was given, and the query parameters.
package com.yy.network.http;

import java.util.Map;

public interface RequestBinder {
    String getPath();

    Map<String, String> getParams();
}
