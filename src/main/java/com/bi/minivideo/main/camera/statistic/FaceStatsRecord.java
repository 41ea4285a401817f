/*
 * A mutable store of recording statistics, mostly public fields that callers set directly and
 * reset() restores to "0", "", 0 or empty. Faces are tracked two ways. faceIndexMap records one
 * entry per addFaceId call, keyed 0..n-1, and uses "" when there is no face. faceIdList keeps each
 * distinct id once, in first-seen order. removeLastFace undoes the newest map entry and drops an
 * id from the list only when no entry still uses it. faceKeys is a fallback source for the joined
 * id strings. toReportString combines these ids with the level, category, music and finish fields.
 */
package com.bi.minivideo.main.camera.statistic;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import tv.athena.klog.api.KLog;

import java.util.ArrayList;
import java.util.HashSet;

public class FaceStatsRecord {
    public HashSet<Integer> selectedFaceIds = new HashSet<>();
    public String faceLevel = "0";
    public int stateType = 1;

    public String categoryId = "0";
    public String subCategoryId = "0";
    public String sourceId = "0";

    /**
     * Keys are always contiguous from 0, because entries are added at size() and removed only at
     * size()-1.
     */
    private ArrayMap<Integer, String> faceIndexMap = new ArrayMap<>();

    /**
     * Distinct ids only. A repeated id is recorded only in faceIndexMap.
     */
    private ArrayList<String> faceIdList = new ArrayList<>();
    public HashSet<String> faceKeys = new HashSet<>();


    public String categoryTag = "0";
    public HashSet<Integer> indexSet = new HashSet<>();
    public float ratio = 0;
    public HashSet<Integer> tagIdSet = new HashSet<>();
    public ArrayList<Integer> tagIdList = new ArrayList<>();
    public HashSet<Integer> typeSet = new HashSet<>();
    public ArrayList<Integer> typeList = new ArrayList<>();
    public HashSet<Integer> stageSet = new HashSet<>();
    public ArrayList<Integer> stageList = new ArrayList<>();
    public HashSet<Float> speedSet = new HashSet<>();
    public HashSet<String> keywordSet = new HashSet<>();
    public String musicTag = "0";
    public float progressA = 0;
    public float progressB = 0;
    public float progressC = 0;
    public int count = 0;
    public HashSet<String> nameSet = new HashSet<>();
    public ArrayList<String> nameList = new ArrayList<>();
    public HashSet<Integer> idSet = new HashSet<>();
    public ArrayList<Integer> idList = new ArrayList<>();
    public long durationMs = 0;
    public String labelA = "0";
    public String labelB = "0";
    public HashSet<String> labelSet = new HashSet<>();
    public ArrayList<String> labelList = new ArrayList<>();


    public HashSet<Integer> rangeSet = new HashSet<>();
    public HashSet<Integer> rangeIdSet = new HashSet<>();

    public String formatVersion = "1";
    public String appVersion = "1";
    public long timestampMs = 0;

    public String faceTypeTag;
    public String faceStyleTag;

    public String filterId;
    public String titleTag;
    public String stickerId;
    public String beautyId;

    public String musicId;
    public String styleId;
    public String themeId;
    public String templateId;
    public String effectTag;
    public String materialTag;
    public String extraTag;

    /**
     * stateType, appVersion, timestampMs, extraTag and hasPendingFace keep their values across
     * reset. formatVersion is set back to "1".
     */
    public void reset() {
        selectedFaceIds.clear();
        faceLevel = "0";
        categoryId = "0";
        subCategoryId = "0";
        sourceId = "0";
        faceIndexMap.clear();
        faceIdList.clear();
        faceKeys.clear();
        categoryTag = "0";
        indexSet.clear();
        ratio = 0;
        tagIdSet.clear();
        tagIdList.clear();
        typeSet.clear();
        typeList.clear();
        stageSet.clear();
        stageList.clear();
        speedSet.clear();
        keywordSet.clear();
        musicTag = "0";
        progressA = 0;
        progressB = 0;
        progressC = 0;
        count = 0;
        nameSet.clear();
        nameList.clear();
        idSet.clear();
        idList.clear();
        durationMs = 0;
        labelA = "0";
        labelB = "0";
        labelSet.clear();
        labelList.clear();
        rangeSet.clear();

        faceTypeTag = "";
        faceStyleTag = "";
        filterId = "0";

        rangeIdSet.clear();
        titleTag = "";
        stickerId = "";
        beautyId = "";

        stickerId = "";
        musicId = "";

        styleId = "";
        themeId = "";
        templateId = "";

        effectTag = "";
        materialTag = "";

        musicState = "0";
        finishFlag = 0;

        formatVersion = "1"; //不清zero
    }

    public boolean hasPendingFace = false;

    /**
     * An empty or null id still adds a "" entry, which keeps the map positions in step with the
     * calls. For example, adding "a", "b", "a" gives the map {0:a, 1:b, 2:a} and the list [a, b].
     */
    public void addFaceId(String faceId) {
        if (!TextUtils.isEmpty(faceId)) {
            //必须加去重机制
            if (faceIndexMap.containsValue(faceId)) {
                faceIndexMap.put(faceIndexMap.size(), faceId);
            } else {
                faceIdList.add(faceId);
                faceIndexMap.put(faceIndexMap.size(), faceId);
            }
            // The pending flag clears only when a real id arrives while faceKeys is empty.
            if (hasPendingFace && faceKeys.isEmpty()) {
                hasPendingFace = false;
            }
        } else {
            faceIndexMap.put(faceIndexMap.size(), "");
        }
        Log.i("FaceStats", "addFace====== size=" + faceIdList.size() + " indexSize=" + faceIndexMap.size());
    }

    /**
     * Nothing happens unless both the map and the list are non-empty, so calls that only added ""
     * entries are not undone here. For example, with map {0:a, 1:b, 2:a} and list [a, b], the
     * first call removes key 2. The list stays [a, b] because its tail "b" differs from "a". A
     * second call removes "b" from both.
     */
    public void removeLastFace() {
        if (faceIndexMap.size() > 0 && faceIdList.size() > 0) {
            String faceId = faceIdList.get(faceIdList.size() - 1);
            String removeId = faceIndexMap.get(faceIndexMap.size() - 1);
            // The key is boxed so the entry is removed by its key.
            faceIndexMap.remove(Integer.valueOf(faceIndexMap.size() - 1));
            // Once the last entry is gone, the list and faceKeys are emptied as well.
            if (faceIndexMap.isEmpty()) {
                faceIdList.clear();
                faceKeys.clear();
            } else {
                try {
                    if (faceId.equalsIgnoreCase(removeId)) {
                        if (!faceIndexMap.containsValue(removeId)) {
                            faceIdList.remove(faceIdList.size() - 1);
                        }
                    }
                } catch (Exception e) {
                    KLog.error("FaceStats", "delete faceid fail", e, new Object[0]);
                }
            }
        }

        Log.i("FaceStats", "removeFace====== size=" + faceIdList.size() + " indexSize=" + faceIndexMap.size());
    }

    /**
     * Returns the internal list itself, so changes a caller makes affect this record.
     */
    public ArrayList<String> getFaceIdList() {
        return faceIdList;
    }

    public void clearFaces() {
        Log.i("FaceStats", "clearHasFace====");
        faceIdList.clear();
        faceIndexMap.clear();
        faceKeys.clear();
    }

    /**
     * faceKeys is used only when faceIdList is empty. For example, [a, b] gives "a#b".
     */
    public String getFaceIdsJoined() {
        if (faceIdList.isEmpty()) {
            if (faceKeys.isEmpty()) {
                return "";
            } else {
                return joinWith(faceKeys, "#");
            }
        }
        return joinWith(faceIdList, "#");
    }

    /**
     * List ids come first, then faceKeys in HashSet order. An id present in both appears twice.
     */
    public String getAllFaceIdsJoined() {
        ArrayList<String> tmp = new ArrayList<>();
        if (!faceIdList.isEmpty()) {
            tmp.addAll(faceIdList);
        }
        if (!faceKeys.isEmpty()) {
            tmp.addAll(faceKeys);
        }
        if (!tmp.isEmpty()) {
            return joinWith(tmp, "#");
        }
        return "";
    }

    /**
     * Each key is followed by the separator, and then the last character is cut off. This gives
     * the right result only for a one-character separator such as "#": "a#b#" becomes "a#b".
     */
    private String joinWith(Iterable<String> keys, String split) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append(split);
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return "";
        }
    }

    /** "1" while background music is chosen, else "0". */
    public String musicState = "0";
    /** 1 once the recording was finished (sent on to edit). */
    public int finishFlag = 0;

    /** A deleted segment takes its face with it. */
    public void onSegmentDeleted() {
        // Only the newest index entry is undone, which matches removing the most recent segment.
        removeLastFace();
    }

    /** The record's statistics as one report value: faces, level, category, music and finish state. */
    public String toReportString() {
        // For example, ids [a, b], level "0", category "0", music "1" and finish 1 give
        // "a#b|0|0|1|1".
        return getFaceIdsJoined() + "|" + faceLevel + "|" + categoryId + "|" + musicState + "|" + finishFlag;
    }
}
