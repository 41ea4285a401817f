package com.dralavo.module.emoji;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoji pictures of this module: every drawable whose name starts with "emoji_", in the order
 * of the resource table, named by the rest of its name (emoji_beer is "beer").
 */
public class EmojiProvider {

    private static final String PREFIX = "emoji_";

    public List<EmojiEntry> getEmojis() {
        List<EmojiEntry> emojis = new ArrayList<>();
        for (Field field : R.drawable.class.getFields()) {
            if (!field.getName().startsWith(PREFIX) || field.getType() != int.class) {
                continue;
            }
            try {
                emojis.add(new EmojiEntry(field.getName().substring(PREFIX.length()), field.getInt(null)));
            } catch (IllegalAccessException ignored) {
                // public static fields are readable
            }
        }
        return emojis;
    }
}
