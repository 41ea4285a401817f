/*
 * Re-keys values from source into target: whenever an ids entry's value equals a source key,
 * target gets that entry's key mapped to the source value.
 */
package com.ai.fly.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MapMerger {

    /**
     * For example source {a=1} and ids {x=a, y=a} add x=1 and y=1 to target. target is changed in
     * place and returned, existing target keys are overwritten, and empty keys on either side are
     * skipped.
     */
    public static HashMap<String, String> mergeByValue(HashMap<String, String> source, HashMap<String,String> ids, HashMap<String, String> target) {

        // 遍历source中的key
        for (String recordKey : source.keySet()) {
            // 遍历ids中的value
            for (Map.Entry<String, String> item : ids.entrySet()) {
                // 需要校验key的合法性
                if (!TextUtils.isEmpty(recordKey) && recordKey.equals(item.getValue())) {
                    String itemKey = item.getKey();
                    if (!TextUtils.isEmpty(itemKey)) {
                        target.put(itemKey, source.get(recordKey));
                    }
                }
            }
        }

        return target;
    }
}
