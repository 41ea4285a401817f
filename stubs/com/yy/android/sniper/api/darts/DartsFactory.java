// Stand-in for the YY "darts" factory contract (com.yy.android.sniper.api.darts.DartsFactory): each
// module's generated factory names the implementation class of each registered type.
package com.yy.android.sniper.api.darts;

import java.util.Map;

public interface DartsFactory {
    /** Registered type name -> implementation class name. */
    Map<String, String> getDartsMap();
}
