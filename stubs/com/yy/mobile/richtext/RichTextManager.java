// Stand-in for the YY mobile framework's rich-text manager (com.yy.mobile.richtext): it turns
// the typed text into spans for the features asked for. The emoticon pictures are the SDK's own
// art, so here the text keeps its characters and gets no picture spans.
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.List;

public class RichTextManager {
    public enum Feature {
        EMOTICON
    }

    private static final RichTextManager INSTANCE = new RichTextManager();

    public static RichTextManager getInstance() {
        return INSTANCE;
    }

    /** The text as spannable; an editable text is handed back as it is. */
    public Spannable getSpannableString(Context context, CharSequence text, List<Feature> features) {
        return text instanceof Spannable ? (Spannable) text : new SpannableString(text);
    }
}
