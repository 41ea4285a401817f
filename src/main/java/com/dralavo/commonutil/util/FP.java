/*
 * Null-tolerant emptiness tests, where a null collection or sparse array counts as empty, as does
 * one of size zero.
 */
package com.dralavo.commonutil.util;

import android.util.SparseArray;

import java.util.Collection;

/**
 * Emptiness checks that accept null.
 */
public class FP {
    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptySparseArray(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }
}
