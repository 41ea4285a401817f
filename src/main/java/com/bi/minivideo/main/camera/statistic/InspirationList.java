/*
 * Collects Inspiration entries. Filters and emoji are turned into PRE-stage entries carrying their
 * id, name, thumb and start/end pts. Entries can also be merged from other lists and sorted by
 * start pts. Entries are added by reference, so a merged Inspiration object is shared with the
 * list it came from.
 */
package com.bi.minivideo.main.camera.statistic;


import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InspirationList {
    public List<Inspiration> inspirations = new ArrayList<>();

    public boolean isEmpty() {
        return inspirations.isEmpty();
    }

    public void sortByStartPts() {
        Collections.sort(inspirations, (lhs, rhs) -> compareByStartPts(lhs, rhs));
    }

    /**
     * Orders by ascending startPts, with nulls after non-null entries. For example, startPts 500
     * against 200 gives 300, so the 200 entry sorts first.
     */
    private static int compareByStartPts(Inspiration lhs, Inspiration rhs)
    {
        if ((lhs == null) && (rhs == null)) {
            return 0;
        } else if (lhs == null) {
            return 1;
        } else if (rhs == null) {
            return -1;
        } else {
            return (int) (lhs.startPts - rhs.startPts);
        }
    }

    /**
     * A null or empty source is ignored. Otherwise its entries are appended after the existing
     * ones.
     */
    public void appendAll(InspirationList stickerInspirations) {
        if ((stickerInspirations!=null) && (!stickerInspirations.isEmpty()))
        {
            addList(stickerInspirations.inspirations);
        }
    }

    /**
     * The numeric filter id is stored as a string. The type is the FILTER ordinal, so reordering
     * InType changes the stored value.
     */
    public void addFilter(EffectItem filterItem, long startPts, long endPts) {
        if (filterItem == null) {
            return;
        }

        Inspiration inspiration = new Inspiration();
        inspiration.id = String.valueOf(filterItem.id);
        inspiration.name = filterItem.name;
        inspiration.thumb = filterItem.thumb;
        inspiration.stage = Inspiration.InStage.PRE.ordinal();
        inspiration.type = Inspiration.InType.FILTER.ordinal();
        inspiration.startPts = startPts;
        inspiration.endPts = endPts;
        addInspirations(inspiration);
    }

    public void addEmoji(ExpressionInfo emojiNews, long startPts, long endPts) {
        if (emojiNews == null) {
            return;
        }
        Inspiration inspiration = new Inspiration();
        inspiration.id = emojiNews.mImgId;
        inspiration.name = emojiNews.mTitle;
        inspiration.thumb = emojiNews.mThumbnailUrl;
        inspiration.stage = Inspiration.InStage.PRE.ordinal();
        inspiration.type = Inspiration.InType.EMOJI.ordinal();
        inspiration.startPts = startPts;
        inspiration.endPts = endPts;
        addInspirations(inspiration);
    }

    public void addInspirations(Inspiration... inspirations) {
        if ((inspirations != null) && (inspirations.length > 0)) {
            // Arrays.asList wraps the varargs array, and addAll copies its references into this
            // list.
            addList(Arrays.asList(inspirations));
        }
    }

    public void addList(List<Inspiration> inspirations) {
        if ((inspirations != null) && (!inspirations.isEmpty())) {
            this.inspirations.addAll(inspirations);
        }
    }

    /**
     * Captures the generic type List<Inspiration> so Gson can handle that list type.
     */
    static final class InspirationListType extends TypeToken<List<Inspiration>> {
    }
}
