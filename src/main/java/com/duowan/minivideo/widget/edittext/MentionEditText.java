/*
 * Edit text that tracks mention ranges as char offsets into its own text and keeps each one whole.
 * MentionTextWatcher keeps the shared mentions list in step with edits by dropping ranges an edit
 * covers and shifting later ones. onSelectionChanged moves a caret out of a mention's interior and
 * widens partial selections. MentionInputConnection makes the first backspace inside a mention
 * select all of it, guarded by deletingMention and pendingMention, so a following backspace
 * removes it in one step. getTextWithMentions writes the text out with each range replaced by
 * mentionFormat, filled with the escaped name and the id.
 */
package com.duowan.minivideo.widget.edittext;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.duowan.baseui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MentionEditText extends AppCompatEditText {
    /**
     * The first placeholder takes the mention name with its three delimiter characters
     * backslash-escaped; the second takes the id.
     */
    private final String mentionFormat = "┌@%s│%s┐";
    private OnMentionInputListener mentionInputListener;

    /**
     * Each range is a half-open [from, to) char span, as used with substring; getTextWithMentions
     * sorts the list in place by from.
     */
    private List<MentionRange> mentions;
    /**
     * True after a backspace has selected a whole mention, so the next backspace there passes
     * through and deletes the selection; reset on other backspace paths and when a selection ends
     * at a mention's end.
     */
    private boolean deletingMention;
    private int mentionTextColor;
    /**
     * The mention selected for deletion; onSelectionChanged leaves a selection that matches it
     * exactly alone, so the widening logic does not undo it.
     */
    private MentionRange pendingMention;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setMentionTextColor(int mentionTextColor) {
        this.mentionTextColor = mentionTextColor;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper routes IME key and delete calls through the mention checks below; with no
        // connection from super there is nothing to wrap.
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (inputConnection != null) {
            return new MentionInputConnection(inputConnection, true, this);
        }
        return null;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (selectEndRunnable == null) {
            selectEndRunnable = new Runnable() {
                @Override
                public void run() {
                    setSelection(getText().length());
                }
            };
        }
        // The caret moves to the end one message-loop turn later; the runnable reads getText()
        // when it runs, so it uses whatever text is current then.
        post(selectEndRunnable);
    }

    private Runnable selectEndRunnable;

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Checked in both orientations because sendKeyEvent selects a mention backwards, from its
        // end down to its start.
        if (pendingMention != null && pendingMention.matchesExactly(selStart, selEnd)) {
            return;
        }

        MentionRange containing = findMentionContaining(selStart, selEnd);

        // Reaching a mention's end resets the flag, so a backspace from there selects the mention
        // again rather than deleting a char.
        if (containing != null && containing.to == selEnd) {
            deletingMention = false;
        }

        MentionRange overlapping = findMentionOverlapping(selStart, selEnd);
        if (overlapping == null) {
            return;
        } else if (selStart == selEnd) {
            // cursor inside a mention
            int e = overlapping.nearestEdge(selStart);
            // setSelection re-enters this method, but an edge is not strictly inside the mention,
            // so the recursion stops there.
            setSelection(e > length() ? length() : e);
        } else {
            // extend a partial selection to cover the whole mention
            if (selEnd < overlapping.to) {
                // Each setSelection re-enters this method, and the nested calls keep widening
                // until no endpoint is strictly inside; for a mention 5..12, a selection 7..9 ends
                // as 5..12.
                setSelection(selStart, overlapping.to);
            }
            if (selStart > overlapping.from) {
                setSelection(overlapping.from, selEnd);
            }
        }
    }

    public String getTextWithMentions() {
        String text = getText().toString();
        if (mentions.isEmpty()) {
            return text;
        }

        StringBuilder processedText = new StringBuilder("");
        int offset = 0;
        // Sorting in place lets the gaps be copied left to right, and it also reorders the list
        // that getRangeList hands out.
        Collections.sort(mentions);
        for (MentionRange range : mentions) {
            String name = range.name;
            if (name == null) {
                name = "";
            }

            name = name.replace("┌", "\\┌");
            name = name.replace("│", "\\│");
            name = name.replace("┐", "\\┐");

            if (name == null) {
                name = "";
            }
            // Example: text "hi @bob x" with a range 3..7 named bob, id 42, gives "hi ", then the
            // formatted mention, then " x"; the mention's on-screen chars are replaced, not
            // copied.
            String replacement = String.format(mentionFormat, name, String.valueOf(range.id));
            processedText.append(text.substring(offset, range.from));
            processedText.append(replacement);
            offset = range.to;
        }
        if (offset < text.length()) {
            processedText.append(text.substring(offset, text.length()));
        }
        return processedText.toString();
    }

    public void setOnMentionInputListener(OnMentionInputListener mentionInputListener) {
        this.mentionInputListener = mentionInputListener;
    }

    private void init() {
        mentions = new ArrayList<>();
        mentionTextColor = Color.RED;
        addTextChangedListener(new MentionTextWatcher());
    }

    /**
     * Finds the first range in list order whose bounds include the selection, edges inclusive; the
     * null check covers calls made before init() assigns the list.
     */
    private MentionRange findMentionContaining(int from, int to) {
        if (mentions == null) {
            return null;
        }
        for (MentionRange range : mentions) {
            if (range.contains(from, to)) {
                return range;
            }
        }
        return null;
    }

    /**
     * Unlike findMentionContaining, an endpoint must lie strictly inside a range, so a caret on
     * either edge matches nothing.
     */
    private MentionRange findMentionOverlapping(int from, int to) {
        if (mentions == null) {
            return null;
        }
        for (MentionRange range : mentions) {
            if (range.overlaps(from, to)) {
                return range;
            }
        }
        return null;
    }

    public interface OnMentionInputListener {
        void onMentionInput();
    }

    /**
     * A mention's [from, to) span plus the name and id used when writing it out; compareTo orders
     * ranges by from.
     */
    public static class MentionRange implements Comparable {
        public int from;
        public int to;
        public String name;
        public long id;

        private boolean isWithin(final int start, final int end) {
            return from >= start && to <= end;
        }

        /**
         * For a range 5..12, a caret at 7 overlaps, while a caret at 5 or 12 does not.
         */
        private boolean overlaps(int start, int end) {
            return (start > from && start < to) || (end > from && end < to);
        }

        private boolean contains(int start, int end) {
            return start >= from && end <= to;
        }

        private boolean matchesExactly(int start, int end) {
            return from == start && to == end || from == end && to == start;
        }

        /**
         * The parameter shadows the field to, so this.to is the range end. The closer edge wins,
         * and ties go to the end: for a range 5..12, caret 7 is 2 from the start and 5 from the
         * end and goes to 5; caret 9 is 4 and 3 away and goes to 12.
         */
        private int nearestEdge(int to) {
            int toStart = to - from;
            int toEnd = this.to - to;
            if (toStart - toEnd >= 0) {
                return this.to;
            } else {
                return this.from;
            }
        }

        private void setOffset(int offset) {
            from += offset;
            to += offset;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            return from - ((MentionRange) o).from;
        }
    }

    private class MentionInputConnection extends InputConnectionWrapper {
        private EditText editText;

        private MentionInputConnection(InputConnection target, boolean mutable, MentionEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();

                MentionRange mention = findMentionContaining(selectionStart, selectionEnd);
                if (mention != null) {
                    // The first backspace inside or at the end of a mention selects it and
                    // consumes the event; with the caret right at mention.from, the event passes
                    // through and deletes the char before the mention.
                    if (!deletingMention && selectionStart != mention.from) {
                        deletingMention = true;
                        pendingMention = mention;
                        setSelection(mention.to, mention.from);
                        return true;
                    } else {
                        deletingMention = false;
                    }
                } else {
                    deletingMention = false;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // route a single-character backspace through sendKeyEvent so mentions are handled there
            if (beforeLength == 1 && afterLength == 0) {
                // Down and up are sent in order; && skips the up event when the down event returns
                // false, and true is returned only when both succeed.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    private class MentionTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Editable editable = getText();
            if (start >= editable.length()) {
                return;
            }

            // Example: replacing 2 chars at 3 with 5 gives end 5 and offset 3, so a range 10..15
            // moves to 13..18.
            int end = start + count;
            int offset = after - count;

            if (start != end && !mentions.isEmpty()) {
                ForegroundColorSpan[] spans = editable.getSpans(start, end, ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    editable.removeSpan(span);
                }
            }

            Iterator<MentionRange> iterator = mentions.iterator();
            while (iterator.hasNext()) {
                MentionRange mention = iterator.next();
                // A range only partly covered by the edit is neither removed nor shifted.
                if (mention.isWithin(start, end)) {
                    iterator.remove();
                } else if (mention.from >= end) {
                    mention.setOffset(offset);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires only when exactly one char was inserted and it is '@'; pasting '@' together
            // with other text does not fire it.
            if (count == 1 && !TextUtils.isEmpty(s) && '@' == s.toString().charAt(start)) {
                if (mentionInputListener != null) {
                    mentionInputListener.onMentionInput();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Returns the live list, not a copy; changes the caller makes go straight into the widget's
     * state.
     */
    public List<MentionRange> getRangeList() {
        return mentions;
    }

    public static class LengthLimitFilter implements InputFilter {

        /** 最大限制的长度 */
        private int maxLength;

        public LengthLimitFilter(int maxLength) {
            this.maxLength = maxLength;
        }
        
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            //source（即将输入的单个字符，在字符串里，可能是多个字符）， dest（原有的字符串） , dstart 是开始位置，dend 是结束位置
            int keep = maxLength  - (dest.length() - (dend - dstart));
            
            // keep is the room left once the replaced part is removed: with maxLength 10, 8 chars
            // present and no selection, keep is 2, so typing "abc" yields "ab".
            if(keep <= 0){ //超出 maxLength
                //提示用户
                ToastUtils.showToast("最多"+maxLength+"个字符", 0);
                return "";
            }else if(keep >= end - start){  //len没超过的时候
                return null;
            }else{
                //输入的字符串长度大于可填数，需特殊处理emoji
                int kp = keep + start;
                // If the cut would end on a high surrogate, that char is dropped so no half pair
                // is inserted; if that leaves nothing, the result is empty.
                if(Character.isHighSurrogate(source.charAt(kp-1))){
                    //末尾是一个emoji表情，需要判断是否为2个字节,舍弃一个
                    return (--kp == start) ? "" : source.subSequence(start, kp);
                }
                return source.subSequence(start, kp);
            }
        }
    }
}
