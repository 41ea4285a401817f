// Stand-in for the YY protocol's serialisable message contract (com.yy.mobile.yyprotocol.core.Marshallable).
package com.yy.mobile.yyprotocol.core;

public interface Marshallable {
    void marshall(Pack pack);

    void unmarshall(Unpack pack);
}
