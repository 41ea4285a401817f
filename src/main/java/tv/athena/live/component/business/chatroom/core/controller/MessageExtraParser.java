/*
 * Parses a JSON object whose values are objects of strings into nested maps with Gson; for
 * example, {"a":{"k":"v"}} gives a mapped to {k mapped to v}.
 */
package tv.athena.live.component.business.chatroom.core.controller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import tv.athena.live.utils.AthLog;

public class MessageExtraParser {

    private static String tag = "MessageExtraJsonToHashMap";

    public static HashMap<String, HashMap<String, String>> parse(String message) {
        HashMap<String, HashMap<String, String>> mapResult = null;
        // Any error, including malformed JSON, is logged and leaves a null result, as does null
        // input.
        try {
            Gson gson = new Gson();
            mapResult = gson.fromJson(message, new TypeToken<HashMap<String, HashMap<String, String>>>() {
            }.getType());
        } catch (Throwable e) {
            AthLog.info(tag, "covert error");
        }
        return mapResult;
    }
}
