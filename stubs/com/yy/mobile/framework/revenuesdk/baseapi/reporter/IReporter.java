// Stand-in for the YY revenue SDK: where the SDK hands its statistics.
package com.yy.mobile.framework.revenuesdk.baseapi.reporter;

import java.util.Map;

public interface IReporter {
    void reportStatisticContent(String act, Map<String, String> content);
}
