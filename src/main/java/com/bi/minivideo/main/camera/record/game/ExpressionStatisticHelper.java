/*
 * Collects expression ids per type id and per-type shown flags in static fields, so all callers
 * share one state until reset() clears it. addTypeId registers which types get reported, and
 * addExpressionId fills the id set for a type. reportAll() walks the registered types. For each
 * type that has ids, reportType joins the ids with underscores and passes them to sendStatistic,
 * which sends one event through the Hiido statistic service with the login uid. A type that has
 * expression ids but was never passed to addTypeId is not reported.
 */
package com.bi.minivideo.main.camera.record.game;

import android.util.SparseArray;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.login.LoginHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import tv.athena.core.axis.ServiceAxis;

public class ExpressionStatisticHelper {

    /**
     * Type id to the set of expression ids seen for it; the set drops repeated ids, so each id is
     * reported once per type.
     */
    private static SparseArray<Set<Integer>> expressionIdsByType = new SparseArray<>();
    private static Set<Integer> typeIds = new HashSet<>();
    /**
     * Holds only types whose flag was set explicitly; a missing entry means shown.
     */
    private static SparseArray<Boolean> shownFlags = new SparseArray<>();

    public static void setShown(int typeId, boolean shown){
        shownFlags.put(typeId,shown);
    }

    public static boolean isShown(int typeId){
        Boolean isShown = shownFlags.get(typeId);
        // A type never passed to setShown counts as shown, so only an explicit setShown(typeId,
        // false) makes this false.
        if (isShown==null) return true;
        return isShown;
    }

    public static void reset(){
        if (!FP.empty(shownFlags)){
            shownFlags.clear();
        }
        if (!FP.empty(expressionIdsByType)){
            expressionIdsByType.clear();
        }
        if (!FP.empty(typeIds)){
            typeIds.clear();
        }
        MLog.info("ExpressionStatisticHelp", "reset");
    }

    public static void addTypeId( int typeId) {
        MLog.info("ExpressionStatisticHelp", "updateTypeIds type:" + typeId);
        typeIds.add(typeId);
    }

    public static void addExpressionId(int typeId,int expressionId) {
        Set<Integer> expressionIds = expressionIdsByType.get(typeId);
        // Creates and stores a fresh set when the type has no usable one yet, so later calls for
        // the same type add to that stored set.
        if (FP.empty(expressionIds)){
            expressionIds = new HashSet<>();
            expressionIdsByType.put(typeId,expressionIds);
        }
        expressionIds.add(expressionId);
    }

    public static void reportAll(){
        // Nothing is sent when no expression ids were collected at all, even if type ids are
        // registered.
        if (!FP.empty(expressionIdsByType)){
            for (Integer type : typeIds){
                if (type!=null){
                    reportType(type);
                }
            }
        }
    }

    /**
     * @param typeId 分类id
     */
    private static void reportType(int typeId){
        if (FP.empty(expressionIdsByType)) {
            MLog.info("ExpressionStatisticHelp", "getShowStatisicId expressionIds is null!");
            return;
        }
        Set<Integer> idSet = expressionIdsByType.get(typeId);
        if (FP.empty(idSet)){
            MLog.info("ExpressionStatisticHelp", "getShowStatisicId idSet is null!");
            return;
        }

        StringBuilder sb = new StringBuilder("");
        // index counts every element, nulls included, so an underscore follows each id except the
        // one in the last position; for example {3, 7, 9} gives "3_7_9", in HashSet iteration
        // order.
        int index = 1;
        for (Integer id : idSet) {
            if (id!=null){
                sb.append(String.valueOf(id));
                if (index < idSet.size()) {
                    sb.append("_");
                }
            }
            index++;
        }
        String expressionIdsStr = sb.toString();
        MLog.info("ExpressionStatisticHelp", "typeId:" + typeId + " ids:" + expressionIdsStr);
        sendStatistic(String.valueOf(typeId),expressionIdsStr);
    }

    /**
     *
     * key1: 3
     * key2: typeId
     * key3:  ids
     *
     * @param expressionTypeId typeId
     * @param ids ids
     */
    public static void sendStatistic(String expressionTypeId, String ids) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key1", "3");
        map.put("key2", expressionTypeId);
        map.put("key3", ids);

        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(),
                "20321",
                "0001",
                map);
    }

}
