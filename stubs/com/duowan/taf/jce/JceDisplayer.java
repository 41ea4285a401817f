// Stand-in for the TAF JCE runtime (com.duowan.taf.jce): writes a struct's fields as indented "name: value" lines.
package com.duowan.taf.jce;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Appends a readable dump to a shared StringBuilder, one line per value, indented by level tabs. A
 * struct, map or collection writes an opening line, then its contents one level deeper, then a
 * closing line at its own level. Map entries and list items are written without names. The Object
 * overload picks the overload by runtime type.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer(StringBuilder sb) {
        this(sb, 0);
    }

    private void line(String name, Object value) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (name != null) {
            sb.append(name).append(": ");
        }
        sb.append(value).append('\n');
    }

    public JceDisplayer display(boolean b, String name) { line(name, b ? 'T' : 'F'); return this; }

    public JceDisplayer display(byte n, String name) { line(name, n); return this; }

    public JceDisplayer display(char n, String name) { line(name, n); return this; }

    public JceDisplayer display(short n, String name) { line(name, n); return this; }

    public JceDisplayer display(int n, String name) { line(name, n); return this; }

    public JceDisplayer display(long n, String name) { line(name, n); return this; }

    public JceDisplayer display(float n, String name) { line(name, n); return this; }

    public JceDisplayer display(double n, String name) { line(name, n); return this; }

    public JceDisplayer display(String s, String name) { line(name, s == null ? "null" : s); return this; }

    public JceDisplayer display(byte[] b, String name) { line(name, b == null ? "null" : Arrays.toString(b)); return this; }

    public JceDisplayer display(JceStruct s, String name) {
        if (s == null) {
            line(name, "null");
            return this;
        }
        line(name, "{");
        s.display(sb, level + 1);
        line(null, "}");
        return this;
    }

    public <K, V> JceDisplayer display(Map<K, V> m, String name) {
        if (m == null) {
            line(name, "null");
            return this;
        }
        line(name, m.size() + ", {");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (Map.Entry<K, V> e : m.entrySet()) {
            inner.display(e.getKey(), null);
            inner.display(e.getValue(), null);
        }
        line(null, "}");
        return this;
    }

    public <T> JceDisplayer display(Collection<T> c, String name) {
        if (c == null) {
            line(name, "null");
            return this;
        }
        line(name, c.size() + ", [");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (T item : c) {
            inner.display(item, null);
        }
        line(null, "]");
        return this;
    }

    public <T> JceDisplayer display(T[] a, String name) {
        return display(a == null ? null : Arrays.asList(a), name);
    }

    @SuppressWarnings("unchecked")
    public JceDisplayer display(Object o, String name) {
        if (o instanceof JceStruct) return display((JceStruct) o, name);
        if (o instanceof Map) return display((Map<Object, Object>) o, name);
        if (o instanceof Collection) return display((Collection<Object>) o, name);
        if (o instanceof byte[]) return display((byte[]) o, name);
        if (o instanceof Object[]) return display((Object[]) o, name);
        line(name, o);
        return this;
    }
}
