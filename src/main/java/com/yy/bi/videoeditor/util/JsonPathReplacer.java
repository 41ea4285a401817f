/*
 * Writes one value into a Gson JSON tree at each path listed in a replace-config array, editing
 * the tree in place and returning the same root. Each config object gives a dotted key path whose
 * segments may carry an [index], optional start_index and end_index to cut a substring from a
 * string value, and an optional replace_value naming a substring to swap instead of overwriting
 * the whole field. On the first substring swap the field's original text is saved into the root
 * under a backup key, so repeated calls replace against the untouched template text rather than
 * the previous result.
 */
package com.yy.bi.videoeditor.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class JsonPathReplacer {

    /**
     * 替换Json数据中的文字
     *
     * @param frameTimeStamp 要替换的值
     * @param json 替文字的Json
     * @param replaceConfigs 替换配置
     *
     * @return jsonObject 替换后的json
     */
    public static JsonElement replaceJsonValues(String frameTimeStamp, @NonNull JsonElement json, @NonNull JsonArray replaceConfigs) {
        return replaceText(json, frameTimeStamp, replaceConfigs);
    }

    /**
     * Returns the input unchanged when value is null, the configs are empty, or value is not a
     * String, Float or Integer. Otherwise it walks with getAsJsonObject and getAsJsonArray casts,
     * so a path meeting the wrong shape or an out-of-range index throws instead of being skipped.
     */
    private static JsonElement replaceText(JsonElement jsonObject, Object value, JsonArray replaceConfigs) {
        if (value == null || replaceConfigs == null || replaceConfigs.isJsonNull() || replaceConfigs.size() <= 0) return jsonObject;
        if (!(value instanceof String) && !(value instanceof Float) && !(value instanceof Integer)) return jsonObject;

        for (JsonElement jsonElement : replaceConfigs) {
            // newValue is reset for each config, so one config's substring cut never carries into
            // the next.
            Object newValue = value;
            if (value instanceof String) {
                newValue = value;
                // A String value needs start_index and end_index in every config; a config missing
                // either one throws here.
                int startIndex = jsonElement.getAsJsonObject().get("start_index").getAsInt();
                int endIndex = jsonElement.getAsJsonObject().get("end_index").getAsInt();
                // The cut applies only when the range fits the value: "123456" with start 1 and
                // end 4 gives "234", while end 7 fails the check and the whole string is used.
                if (startIndex < endIndex && startIndex < ((String) value).length() && endIndex < ((String) value).length() + 1) {
                    newValue = ((String) value).substring(startIndex, endIndex);
                }
            }

            String key = jsonElement.getAsJsonObject().get("key").getAsString();
            JsonElement replaceValueElement = jsonElement.getAsJsonObject().get("replace_value");
            // A missing or JSON-null replace_value selects plain overwrite below.
            String compareValue = replaceValueElement == null || replaceValueElement.isJsonNull() ? "" : replaceValueElement.getAsString();
            if (key == null) continue;
            // 按 '.' 拆分路径，每一段可带 [下标] 表示数组元素
            String[] valueArr = key.split("\\.");
            int length = 0;
            if (valueArr.length <= 0) {
                continue;
            } else {
                length = valueArr.length;
            }
            String subStr;
            int subIndex;
            // newJson is the cursor container; it starts at the root and moves down one level for
            // each segment that lands on a non-primitive.
            JsonElement newJson = jsonObject;

            for (int i = 0; i < length; i++) {
                String val = valueArr[i];
                // The text between the first "[" and the first "]", so "items[2]" gives "2" and a
                // segment without brackets gives null.
                subStr = val.indexOf("[") != -1 && val.indexOf("]") != -1
                        && val.indexOf("[") < val.indexOf("]") ?
                        val.substring(val.indexOf("[") + 1, val.indexOf("]")) : null;

                subIndex = -1;
                if (subStr != null) {
                    // A non-numeric index such as "[a]" is logged and leaves subIndex at -1, so
                    // the whole segment, brackets included, is looked up as a plain field name.
                    try {
                        subIndex = Integer.parseInt(subStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (subIndex != -1) {
                    // The text before "[" names an array field of the current object; an empty
                    // name, as in "[0]", indexes the current element, which must already be an
                    // array.
                    String objectKey = val.substring(0, val.indexOf("["));
                    JsonElement jsonElement1 = null;
                    if (TextUtils.isEmpty(objectKey)) {
                        jsonElement1 = newJson.getAsJsonArray().get(subIndex);
                    } else {
                        // An absent array field makes newJson null and leaves jsonElement1 null,
                        // so the walk stops at the break below.
                        newJson = newJson.getAsJsonObject().getAsJsonArray(objectKey);
                        if (newJson != null) {
                            jsonElement1 = newJson.getAsJsonArray().get(subIndex);
                        }
                    }

                    // The walk stops when a segment finds nothing. An element that is not a primitive
                    // check becomes the new base and the walk moves to the next segment. Otherwise
                    // the value is written here.
                    if (jsonElement1 == null) break;
                    if (!jsonElement1.isJsonPrimitive()) {
                        newJson = jsonElement1;
                        continue;
                    }
                    if (newValue instanceof String) {
                        if (compareValue.equals("")) {
                            newJson.getAsJsonArray().set(subIndex, new JsonPrimitive((String) newValue));
                        } else {
                            // The backup here is keyed by the full path string itself, so
                            // "list[0]" keeps its original text under a root field literally named
                            // "list[0]".
                            if (jsonObject.getAsJsonObject().has(key)) {
                                String compareJsonValue = jsonObject.getAsJsonObject().get(key).getAsString();
                                if (!TextUtils.isEmpty(compareJsonValue) && compareJsonValue.contains(compareValue)) {
                                    String jsonValue = compareJsonValue.replace(compareValue, (String)newValue);
                                    JsonPrimitive j = new JsonPrimitive(jsonValue);
                                    newJson.getAsJsonArray().set(subIndex, j);
                                }
                            } else {
                                jsonObject.getAsJsonObject().add(key, new JsonPrimitive(jsonElement1.getAsString()));
                                String jsonValue = jsonElement1.getAsString().replace(compareValue, (String) newValue);
                                JsonPrimitive j = new JsonPrimitive(jsonValue);
                                newJson.getAsJsonArray().set(subIndex, j);
                            }
                        }
                    } else if (newValue instanceof Integer) {
                        newJson.getAsJsonArray().set(subIndex, new JsonPrimitive((Integer) newValue));
                    } else if (newValue instanceof Float) {
                        newJson.getAsJsonArray().set(subIndex, new JsonPrimitive((Float) newValue));
                    }
                    // An indexed segment that lands on a primitive writes it and ends this
                    // config's walk, whether or not segments remain.
                    break;
                } else {
                    // A missing field stops the walk, so a path never adds the field it names;
                    // only backup fields are added, at the root.
                    JsonElement tmpJson = newJson.getAsJsonObject().get(val);
                    if (tmpJson == null) break;
                    if (!tmpJson.isJsonPrimitive()) {
                        newJson = tmpJson;
                        continue;
                    }
                    if (newValue instanceof String) {
                        if (compareValue.equals("")) {
                            newJson.getAsJsonObject().add(val, new JsonPrimitive((String) newValue));
                        } else {
                            // A one-segment key names the root field itself, so its first text is
                            // kept under "." + key, a name that no path reaches.
                            String backupKey = length == 1 ? "." + key : key;
                            // Later calls replace against the saved original, so a template
                            // "score: N" with replace_value "N" gives "score: 7" and on a later
                            // call "score: 9", since N is still found in the backup.
                            if (jsonObject.getAsJsonObject().has(backupKey)) {
                                String compareJsonValue = jsonObject.getAsJsonObject().get(backupKey).getAsString();
                                // If the backup does not contain replace_value, the field is left
                                // as it is.
                                if (!TextUtils.isEmpty(compareJsonValue) && compareJsonValue.contains(compareValue)) {
                                    String jsonValue = compareJsonValue.replace(compareValue, (String)newValue);
                                    JsonPrimitive j = new JsonPrimitive(jsonValue);
                                    newJson.getAsJsonObject().add(val, j);
                                }
                            } else {
                                jsonObject.getAsJsonObject().add(backupKey, new JsonPrimitive(tmpJson.getAsString()));
                                String jsonValue = tmpJson.getAsString().replace(compareValue, (String) newValue);
                                JsonPrimitive j = new JsonPrimitive(jsonValue);
                                newJson.getAsJsonObject().add(val, j);
                            }
                        }
                    } else if (newValue instanceof Integer) {
                        // Numbers always overwrite the field; replace_value and the backup play no
                        // part for them.
                        newJson.getAsJsonObject().add(val, new JsonPrimitive((Integer) newValue));
                    } else if (newValue instanceof Float) {
                        newJson.getAsJsonObject().add(val, new JsonPrimitive((Float) newValue));
                    }
                }
            }
        }

        // The same root instance comes back, possibly with backup fields added at its top level.
        return jsonObject;
    }
}
