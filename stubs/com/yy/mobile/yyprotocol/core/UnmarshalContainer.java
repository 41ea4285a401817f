// Stand-in for the YY protocol's container readers (com.yy.mobile.yyprotocol.core.UnmarshalContainer):
// a 32-bit count followed by the entries, as MarshalContainer writes them.
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UnmarshalContainer {
    private UnmarshalContainer() {
    }

    private static int count(Unpack pack) {
        return pack.popUint32().intValue();
    }

    public static void unmarshalMapUint32String(Unpack pack, Map<Uint32, String> out) {
        for (int i = count(pack); i > 0; i--) {
            Uint32 k = pack.popUint32();
            out.put(k, pack.popString());
        }
    }

    public static void unmarshalMapStringString(Unpack pack, Map<String, String> out) {
        for (int i = count(pack); i > 0; i--) {
            String k = pack.popString();
            out.put(k, pack.popString());
        }
    }

    public static void unmarshalMapUint64Uint32(Unpack pack, Map<Uint64, Uint32> out) {
        for (int i = count(pack); i > 0; i--) {
            Uint64 k = pack.popUint64();
            out.put(k, pack.popUint32());
        }
    }

    public static void unmarshalMapUint32Uint32(Unpack pack, Map<Uint32, Uint32> out) {
        for (int i = count(pack); i > 0; i--) {
            Uint32 k = pack.popUint32();
            out.put(k, pack.popUint32());
        }
    }

    public static <T extends Marshallable> void unmarshalMapUint32Marshallable(Unpack pack, Map<Uint32, T> out, Class<T> type) {
        for (int i = count(pack); i > 0; i--) {
            Uint32 k = pack.popUint32();
            out.put(k, read(pack, type));
        }
    }

    public static <T extends Marshallable> void unmarshalColMarshallable(Unpack pack, Collection<T> out, Class<T> type) {
        for (int i = count(pack); i > 0; i--) {
            out.add(read(pack, type));
        }
    }

    public static void unmarshalColMapUint32String(Unpack pack, List<Map<Uint32, String>> out) {
        for (int i = count(pack); i > 0; i--) {
            Map<Uint32, String> m = new HashMap<>();
            unmarshalMapUint32String(pack, m);
            out.add(m);
        }
    }

    public static void unmarshalColMapStringString(Unpack pack, List<Map<String, String>> out) {
        for (int i = count(pack); i > 0; i--) {
            Map<String, String> m = new HashMap<>();
            unmarshalMapStringString(pack, m);
            out.add(m);
        }
    }

    public static void unmarshalColUint32(Unpack pack, Collection<Uint32> out) {
        for (int i = count(pack); i > 0; i--) {
            out.add(pack.popUint32());
        }
    }

    public static void unmarshalColUint64(Unpack pack, Collection<Uint64> out) {
        for (int i = count(pack); i > 0; i--) {
            out.add(pack.popUint64());
        }
    }

    private static <T extends Marshallable> T read(Unpack pack, Class<T> type) {
        try {
            T t = type.getDeclaredConstructor().newInstance();
            t.unmarshall(pack);
            return t;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't make " + type.getName(), e);
        }
    }
}
