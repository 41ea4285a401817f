/*
 * Holds one push message in a channel-independent form and converts it to and from an Android
 * Bundle, a JSON string and a string map. The three from methods return a Builder rather than a
 * message. Each one recognises the same fixed keys (channelId, id, from, title, desc, action,
 * notifyId, style) and sends every other key to extras. Each parses key by key, so one bad value
 * is logged and skipped while the rest still load. build then freezes the builder's values into
 * the final fields.
 */
package com.dralavo.push.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralavo.log.TaggedLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PushMessage {

    public final ChannelId channel;
    public final long id;
    public final int from;
    public final String title;
    public final String description;
    public final String action;
    public final int notifyId;
    public final int style;
    public final Map<String, String> extras;

    /**
     * @param builder 消息builder对象
     */
    PushMessage(Builder builder) {
        // A null channel from the builder becomes Unknown, so channel is never null afterwards.
        channel = builder.channel == null ? ChannelId.Unknown : builder.channel;
        id = builder.id;
        from = builder.from;
        title = builder.title;
        description = builder.description;
        action = builder.action;
        notifyId = builder.notifyId;
        style = builder.style;
        // This is an unmodifiable view over the builder's own map, not a copy: putExtra calls on
        // the same builder after build still show up in this message's extras.
        extras = Collections.unmodifiableMap(builder.extras);
    }

    /**
     * Writes the fixed fields under the same keys the from methods read, then adds extras as
     * top-level string entries, so fromBundle(toBundle()) yields matching values. Because extras
     * go in last, an extra whose key equals a fixed key replaces that entry.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        if (channel != null) {
            bundle.putInt("channelId", channel.index);
        } else {
            bundle.putInt("channelId", ChannelId.Unknown.index);
        }

        bundle.putLong("id", id);
        bundle.putInt("from", from);
        bundle.putString("title", title);
        bundle.putString("desc", description);
        bundle.putString("action", action);
        bundle.putInt("notifyId", notifyId);
        bundle.putInt("style", style);

        // Extras with an empty key or empty value are left out, e.g. an extra k mapped to an empty
        // string adds nothing.
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        return bundle;
    }

    /**
     * A null bundle gives a builder holding only the defaults.
     */
    public static Builder fromBundle(Bundle bundle) {
        Builder builder = new Builder();
        if (null == bundle) {
            return builder;
        }

        // Every key is visited once, and order does not matter because each fixed key sets only
        // its own field.
        for (String key : bundle.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            try {
                switch (key) {
                    case "channelId":
                        // Bundle returns the given default when the stored value has another type,
                        // so a channelId saved as a String reads as -1 and maps to Unknown.
                        builder.setChannel(ChannelId.get(bundle.getInt(key, -1)));
                        break;
                    case "id":
                        builder.setId(bundle.getLong(key, -1));
                        break;
                    case "from":
                        builder.setFrom(bundle.getInt(key, 0));
                        break;
                    case "title":
                        builder.setTitle(bundle.getString(key));
                        break;
                    case "desc":
                        builder.setDescription(bundle.getString(key));
                        break;
                    case "notifyId":
                        builder.setNotifyId(bundle.getInt(key, -1));
                        break;
                    case "action":
                        builder.setAction(bundle.getString(key));
                        break;
                    case "style":
                        builder.setStyle(bundle.getInt(key, -1));
                        break;
                    default:
                        // putExtra turns non-string values into text and skips null values.
                        builder.putExtra(key, bundle.get(key));
                        break;
                }
            } catch (Exception ex) {
                TaggedLogger.error("PushMessage", ex, "newBuilder by bundle. parse key:%s fail", key);
            }
        }

        return builder;
    }

    /**
     * An empty or null string returns the default builder. Text that is not a JSON object is
     * caught by the outer handler, which also leaves the defaults.
     */
    public static Builder fromJson(String jsonStr) {
        Builder builder = new Builder();

        if (TextUtils.isEmpty(jsonStr)) {
            return builder;
        }

        // getInt or getLong throws for a value that cannot be read as a number, and the inner
        // catch then loses only that key.
        try {
            JSONObject object = new JSONObject(jsonStr);
            // 遍历json获取普通消息内容
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    switch (key) {
                        case "channelId":
                            builder.setChannel(ChannelId.get(object.getInt(key)));
                            break;
                        case "id":
                            builder.setId(object.getLong(key));
                            break;
                        case "from":
                            builder.setFrom(object.getInt(key));
                            break;
                        case "title":
                            builder.setTitle(object.getString(key));
                            break;
                        case "desc":
                            builder.setDescription(object.getString(key));
                            break;
                        case "action":
                            builder.setAction(object.getString(key));
                            break;
                        case "notifyId":
                            builder.setNotifyId(object.getInt(key));
                            break;
                        case "style":
                            builder.setStyle(object.getInt(key));
                            break;
                        default:
                            builder.putExtra(key, object.getString(key));
                            break;
                    }
                } catch (Exception ex) {
                    TaggedLogger.error("PushMessage", ex, "newBuilder by string content. parse key:%s fail", key);
                }
            }
        } catch (Exception ex) {
            TaggedLogger.error("PushMessage", ex, "newBuilder by string content fail");
        }
        return builder;
    }

    public static Builder fromMap(Map<String, String> map) {
        Builder builder = new Builder();
        if (map == null || map.isEmpty()) {
            return builder;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Empty keys and empty values are skipped, so an empty string never reaches a setter.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            try {
                switch (key) {
                    case "channelId":
                        // Numbers are parsed from text: a value such as 12a throws
                        // NumberFormatException, the catch logs it, and that field keeps its
                        // default.
                        builder.setChannel(ChannelId.get(Integer.valueOf(value)));
                        break;
                    case "id":
                        builder.setId(Long.valueOf(value));
                        break;
                    case "from":
                        builder.setFrom(Integer.valueOf(value));
                        break;
                    case "title":
                        builder.setTitle(value);
                        break;
                    case "desc":
                        builder.setDescription(value);
                        break;
                    case "action":
                        builder.setAction(value);
                        break;
                    case "notifyId":
                        builder.setNotifyId(Integer.valueOf(value));
                        break;
                    case "style":
                        builder.setStyle(Integer.valueOf(value));
                        break;
                    default:
                        builder.putExtra(key, value);
                        break;
                }
            } catch (Exception ex) {
                TaggedLogger.error("PushMessage", ex, "newBuilder by map. parse key:%s fail", key);
            }
        }

        return builder;
    }

    /**
     * These defaults apply to any key a source omits: channel Unknown, id -1, from 0, notifyId -1,
     * style -1, strings null and no extras.
     */
    public static class Builder {
        private ChannelId channel = ChannelId.Unknown;
        private long id = -1;
        private int from = 0;
        private String title;
        private String description;
        private String action;
        private int notifyId = -1;
        private int style = -1;
        private Map<String, String> extras = new HashMap<>();

        /**
         * Private, so within this code builders come only from the three from methods.
         */
        private Builder() {
        }

        public Builder setChannel(ChannelId channel) {
            if (channel != null) {
                this.channel = channel;
            }

            this.channel = channel;
            return this;
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public int getNotifyId() {
            return notifyId;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /**
         * Null keys or values are ignored. Non-strings are stored as String.valueOf text, e.g. an
         * Integer 7 becomes "7".
         */
        public Builder putExtra(String key, Object value) {
            if (key == null || value == null) {
                return this;
            }
            if (value instanceof String) {
                extras.put(key, (String) value);
            } else {
                extras.put(key, String.valueOf(value));
            }

            return this;
        }

        /**
         * Each call creates a new message that shares this builder's extras map.
         */
        public PushMessage build() {
            return new PushMessage(this);
        }
    }
}
