// Stand-in for the YY network SDK's answer source (com.yy.network.util.DataFrom).
package com.yy.network.util;

public enum DataFrom {
    Cache,
    Net
}
