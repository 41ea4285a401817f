// Stand-in for the YY entertainment SDK's EntMessageNano: a protobuf-nano message that also names
// the YY protocol's max and min type it travels under. A message only nested in others travels
// under none (null).
package com.yymobile.core.ent.protos;

import com.google.protobuf.nano.MessageNano;
import com.yy.mobile.yyprotocol.core.Uint32;

public abstract class EntMessageNano extends MessageNano {
    public Uint32 getMaxType() {
        return null;
    }

    public Uint32 getMinType() {
        return null;
    }
}
