package com.dralavo.arch.repository;

/**
 * Where a {@link FetchResult} came from.
 */
public enum DataFrom {
    Cache,
    NET
}
