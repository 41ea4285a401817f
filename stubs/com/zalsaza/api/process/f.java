// Stand-in for the ymr video SDK (com.zalsaza, not served): a probe's media information (obfuscated
// name f): a file name, b format, c creation time, d stream count, e duration (s), f size (bytes),
// g bit rate, h comment, i video codec, j width, k height, l frame rate, m frame count, n rotation,
// o video duration (s), p audio codec, q audio duration (s).
package com.zalsaza.api.process;

public class f {
    public String a;
    public String b;
    public String c;
    public int d;
    public double e;
    public long f;
    public long g;
    public String h;
    public String i;
    public int j;
    public int k;
    public double l;
    public int m;
    public double n;
    public double o;
    public String p;
    public double q;
}
