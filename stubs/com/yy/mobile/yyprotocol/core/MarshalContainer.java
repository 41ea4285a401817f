// Stand-in for the YY protocol's container writers (com.yy.mobile.yyprotocol.core.MarshalContainer):
// a 32-bit count followed by the entries, as UnmarshalContainer reads them.
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.Map;

public final class MarshalContainer {
    private MarshalContainer() {
    }

    public static void marshalMapStringString(Pack pack, Map<String, String> map) {
        pack.push(new Uint32(map == null ? 0 : map.size()));
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                pack.push(e.getKey()).push(e.getValue());
            }
        }
    }

    public static void marshalColMarshallable(Pack pack, Collection<? extends Marshallable> col) {
        pack.push(new Uint32(col == null ? 0 : col.size()));
        if (col != null) {
            for (Marshallable m : col) {
                m.marshall(pack);
            }
        }
    }

    public static void marshalColUint32(Pack pack, Collection<Uint32> col) {
        pack.push(new Uint32(col == null ? 0 : col.size()));
        if (col != null) {
            for (Uint32 v : col) {
                pack.push(v);
            }
        }
    }

    public static void marshalColUint64(Pack pack, Collection<Uint64> col) {
        pack.push(new Uint32(col == null ? 0 : col.size()));
        if (col != null) {
            for (Uint64 v : col) {
                pack.push(v);
            }
        }
    }

    public static void marshalMapUint64Uint32(Pack pack, Map<Uint64, Uint32> map) {
        pack.push(new Uint32(map == null ? 0 : map.size()));
        if (map != null) {
            for (Map.Entry<Uint64, Uint32> e : map.entrySet()) {
                pack.push(e.getKey()).push(e.getValue());
            }
        }
    }
}
