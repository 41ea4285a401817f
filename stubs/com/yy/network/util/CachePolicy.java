// Stand-in for the YY network SDK's cache policy (com.yy.network.util.CachePolicy): whether a request
// first answers from the last stored answer, then from the network, or from the network only.
package com.yy.network.util;

public enum CachePolicy {
    CACHE_NET,
    ONLY_NET
}
