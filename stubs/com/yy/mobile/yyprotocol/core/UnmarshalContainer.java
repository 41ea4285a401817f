// Stand-in for the YY protocol's container readers (com.yy.mobile.yyprotocol.core.UnmarshalContainer):
// a 32-bit count followed by the entries.
package com.yy.mobile.yyprotocol.core;

import java.util.Map;

public final class UnmarshalContainer {
    private UnmarshalContainer() {
    }

    public static void unmarshalMapUint32String(Unpack pack, Map<Uint32, String> out) {
        int n = pack.popUint32().intValue();
        for (int i = 0; i < n; i++) {
            Uint32 k = pack.popUint32();
            out.put(k, pack.popString());
        }
    }
}
