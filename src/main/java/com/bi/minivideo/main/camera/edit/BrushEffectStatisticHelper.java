/*
 * Collects effect ids for each effect type in static, process-wide state and reports them as one
 * statistic event per type. Callers set a statistic type, register types with addTypeId and ids
 * with addId, then call reportAll. reportAll joins each registered type's ids with underscores and
 * sends them together with statisticType. reset clears the ids, the registered types, the enable
 * flags and statisticType, so the next session starts empty.
 */
package com.bi.minivideo.main.camera.edit;

import android.util.SparseArray;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.login.LoginHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BrushEffectStatisticHelper {

    /**
     * Sent as key1 of every event; reset sets it back to 0.
     */
    private static int statisticType = 0;

    /**
     * Ids are kept per effect type in a Set, so adding the same id twice still reports it once.
     */
    private static SparseArray<Set<Integer>> idsByType = new SparseArray<>();

    /**
     * These are the types reportAll walks; ids stored under a type that was never added here are
     * not sent.
     */
    private static Set<Integer> pendingTypes = new HashSet<>();

    private static SparseArray<Boolean> enabledFlags = new SparseArray<>();


    public static void setEnabled(int type, boolean enabled) {
        enabledFlags.put(type, enabled);
    }

    /**
     * A type never passed to setEnabled counts as enabled, so the answer is true until it is set
     * to false.
     */
    public static boolean isEnabled(int type) {
        Boolean enabled = enabledFlags.get(type);
        if (enabled == null) {
            return true;
        }
        return enabled;
    }

    public static void reset() {
        if (!FP.empty(enabledFlags)) {
            enabledFlags.clear();
        }

        if (!FP.empty(idsByType)) {
            idsByType.clear();
        }

        if (!FP.empty(pendingTypes)) {
            pendingTypes.clear();
        }

        statisticType = 0;
        MLog.info("BrushEffectStatisticHelper", "reset");

    }

    public static void addTypeId(int type) {
        MLog.info("BrushEffectStatisticHelper", "updateTypeIds type:" + type);
        pendingTypes.add(type);
    }

    public static void addId(int type, int id) {
        Set<Integer> ids = idsByType.get(type);
        // A missing or empty set is replaced by a fresh set, stored under the type, before the id
        // is added.
        if (FP.empty(ids)) {
            ids = new HashSet<>();
            idsByType.put(type, ids);
        }
        ids.add(id);
    }

    public static void reportAll() {
        // When no ids are stored at all, nothing is sent, even if types are pending.
        if (!FP.empty(idsByType)) {
            for(Integer type: pendingTypes) {
                if (type == null) {
                    continue;
                }
                reportType(type);
            }
        }
    }

    private static void reportType(int type) {
        if (FP.empty(idsByType)) {
            MLog.info("BrushEffectStatisticHelper", "getShowStatisicId expressionIds is null!");
        } else {
            // A type with no ids only logs and sends nothing.
            Set<Integer> idSet = idsByType.get(type);
            if (FP.empty(idSet)) {
                MLog.info("BrushEffectStatisticHelper", "getShowStatisicId idSet is null!");
                return;
            }
            String ids = "";
            int index = 1;

            StringBuilder idlist = new StringBuilder("");
            for(Integer id: idSet){
                if (id != null) {
                    idlist.append(String.valueOf(id));
                    // index counts elements from 1, so a separator follows every id except the
                    // last. For example, ids {3, 7} give "3_7" and a single id 5 gives "5". The
                    // HashSet's iteration order decides the order in the string.
                    if (index < idSet.size()) {
                        idlist.append("_");
                    }
                }
                index += 1;
            }
            ids = idlist.toString();
            MLog.info("BrushEffectStatisticHelper", "typeId:" + type + " ids:" + ids);
            sendStatistic(String.valueOf(type), ids);
        }
    }

    public static void setStatisticType(int type) {
        BrushEffectStatisticHelper.statisticType = type;
    }

    private static void sendStatistic(String effectType, String info) {
        Map<String, String> params = new HashMap<>();
        // key1 is the current statisticType, key2 is the type as decimal text and key3 is the
        // joined ids. The event goes through the service found via ServiceAxis, with the logged-in
        // uid.
        params.put("key1", String.valueOf(statisticType));
        params.put("key2", effectType);
        params.put("key3", info);
        tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginHelper.getUid(), "20321", "0001", params);

    }

}
