/*
 * Text input that tracks @mentions as character ranges and treats each one as a single unit. A
 * text watcher shifts or drops ranges as text is replaced and reports a single inserted '@' to a
 * listener. Selection changes are snapped out of a mention's interior. An input-connection wrapper
 * turns the first backspace inside a mention into a selection of the whole mention, so the next
 * backspace deletes it. The ranges list, the deletingMention flag and pendingDeleteRange are
 * shared by these parts.
 */
package com.bi.minivideo.widget.edittext;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.bi.baseui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 支持@提及的输入框
 */
public class MentionEditText extends AppCompatEditText {
    private final String placeholder = "";
    /**
     * The same list getRangeList returns; the watcher shifts and removes its entries in place.
     */
    private List<MentionRange> ranges;
    private int mentionColor;
    /**
     * True after a first backspace has selected a whole mention, so the next backspace passes
     * through and deletes it.
     */
    private boolean deletingMention;
    /**
     * The mention the backspace handler selected; onSelectionChanged leaves a selection equal to
     * it unchanged.
     */
    private MentionRange pendingDeleteRange;

    private OnMentionInputListener mentionListener;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    // 设置edittext内容后，需要将光标移到末尾
    private Runnable cursorToEndTask;

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The task is created once and reused, and posted rather than run, so it runs from the
        // message queue after this call returns.
        super.setText(text, type);
        if (cursorToEndTask == null) {
            cursorToEndTask = new Runnable() {
                @Override
                public void run() {
                    MentionEditText.this.setSelection(MentionEditText.this.getText().length());
                }
            };

        }
        post(cursorToEndTask);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Skips snapping for the whole-mention selection made by the backspace handler, which may
        // run end to start.
        if (pendingDeleteRange != null && pendingDeleteRange.matches(selStart, selEnd)) {
            return;
        }
        MentionRange range = findRangeContaining(selStart, selEnd);
        // A selection ending at a mention's end cancels the pending delete, so the next backspace
        // there selects the mention again.
        if (range != null && range.end == selEnd) {
            deletingMention = false;
        }
        // Only edges strictly inside a mention are moved; boundary edges are left alone, which
        // also stops the setSelection calls below from adjusting again.
        range = findRangeOverlapping(selStart, selEnd);
        if (range == null) {
            return;
        }
        if (selStart == selEnd) {
            // A caret goes to the nearer edge, capped at the text length, e.g. in range 5..11 a
            // caret at 8 goes to 11 and one at 7 goes to 5.
            int edge = range.nearestEdge(selStart);
            setSelection(edge <= length() ? edge : length());
        } else {
            // A selection is widened to cover the whole mention on whichever side falls inside it.
            if (selEnd < range.end) setSelection(selStart, range.end);

            if (selStart > range.start) {
                setSelection(range.start, selEnd);
            }
        }
    }

    public void setMentionTextColor(int colorId) {
        mentionColor = colorId;
    }

    /**
     * @param listener 监听@字符输入事件
     */
    public void setOnMentionInputListener(OnMentionInputListener listener) {
        this.mentionListener = listener;
    }

    /**
     * 监听@字符输入事件
     */
    public interface OnMentionInputListener {
        void onMentionCharacterInput();
    }

    private void init() {
        ranges = new ArrayList<>();
        // Red is the default mention color; every constructor adds one watcher.
        mentionColor = Color.RED;
        addTextChangedListener(new MentionTextWatcher());
    }

    /**
     * First range that encloses the whole selection, boundaries included, or null.
     */
    private MentionRange findRangeContaining(int selStart, int selEnd) {
        if (ranges == null) return null;
        for (MentionRange range : ranges)
            if (range.contains(selStart, selEnd))
                return range;
        return null;
    }

    /**
     * First range with either selection edge strictly inside it, or null.
     */
    private MentionRange findRangeOverlapping(int selStart, int selEnd) {
        if (ranges == null) return null;
        for (MentionRange range : ranges)
            if (range.overlaps(selStart, selEnd))
                return range;
        return null;
    }

    /**
     * 内容中mention的范围列表
     */
    public List<MentionRange> getRangeList() {
        // Returns the live list, not a copy, so ranges a caller adds are kept up to date by the
        // watcher.
        return ranges;
    }

    private class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Editable editable = MentionEditText.this.getText();
            // A change that starts at or past the end of the text leaves every range as it is.
            if (start >= editable.length()) {
                return;
            }
            int end = start + count;
            int delta = after - count;
            // Color spans in the replaced region are removed only when some mention is tracked.
            if (start != end && !ranges.isEmpty()) {
                ForegroundColorSpan[] spans = editable.getSpans(
                        start, end, ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans)
                    editable.removeSpan(span);
            }
            // Ranges wholly inside the replaced region are dropped, and partly overlapped ones
            // stay unchanged. Ranges at or after its end move by the length change, e.g. replacing
            // 3..5 with five chars gives delta 3, moving 10..15 to 13..18.
            for (Iterator<MentionRange> it = ranges.iterator(); it.hasNext(); ) {
                MentionRange range = it.next();
                if (range.isInside(start, end)) {
                    it.remove();
                    continue;
                }
                if (range.start >= end) {
                    range.shift(delta);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires only when exactly one character was inserted and it is '@'; pasted text
            // containing '@' does not notify.
            if (count == 1 && !TextUtils.isEmpty(s) && '@' == s.toString().charAt(start)) {
                // 调用@功能
                if (mentionListener != null) {
                    mentionListener.onMentionCharacterInput();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same truncation rules as LengthLimitFilter, but a full field shows a toast with the limit
     * instead of running a callback. When only a high surrogate would fit, the input is refused
     * without a toast.
     */
    public static class MentionLengthFilter implements InputFilter {
        private int maxLength;

        public MentionLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Nullable
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                ToastUtil.show("" + maxLength + "", Toast.LENGTH_SHORT);
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    /**
     * 某个mention在总字符串中所占的范围
     */
    public static class MentionRange implements Comparable {

        public int start;
        public int end;

        private boolean isInside(int start, int end) {
            return this.start >= start && this.end <= end;
        }

        private boolean overlaps(int selstart, int selEnd) {
            return selstart > this.start && selstart < this.end ||
                    selEnd > this.start && selEnd < this.end;
        }

        private boolean contains(int selStart, int selEnd) {
            return this.start <= selStart && this.end >= selEnd;
        }

        /**
         * Equal in either direction, since the backspace handler selects from end to start.
         */
        private boolean matches(int selStart, int selEnd) {
            return this.start == selStart && this.end == selEnd ||
                    this.start == selEnd && this.end == selStart;
        }

        private int nearestEdge(int pos) {
            // Returns end when pos is at or past the midpoint and start otherwise, so a tie goes
            // to end.
            return pos - this.start - (this.end - pos) >= 0 ? this.end : this.start;
        }

        private void shift(int n) {
            this.start += n;
            this.end += n;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // Orders ranges by start offset.
            return start - ((MentionRange) o).start;
        }
    }

    /**
     * Routes input-method deletes through the two-step mention delete; editor and editText must be
     * set before any key event, as both are read directly.
     */
    private class MentionInputConnection extends InputConnectionWrapper {

        MentionEditText editor;
        private EditText editText;

        protected MentionInputConnection() {
            super(null, false);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            // 退格键：第一次先选中整个mention，第二次才真正删除
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {

                final int selectionStart = editText.getSelectionStart();
                final int selectionEnd = editText.getSelectionEnd();
                final MentionRange range = editor.findRangeContaining(
                        selectionStart, selectionEnd);
                // Outside any mention, backspace acts normally and any pending delete is
                // cancelled.
                if (range == null) {
                    editor.deletingMention = false;
                    return super.sendKeyEvent(event);
                }
                // A second backspace, or one with the caret at the mention's start, deletes
                // normally.
                if (editor.deletingMention || selectionStart == range.start) {
                    editor.deletingMention = false;
                    return super.sendKeyEvent(event);
                }
                // First backspace inside a mention selects it whole, remembers it for
                // onSelectionChanged and consumes the key.
                editor.deletingMention = true;
                editor.pendingDeleteRange = range;
                setSelection(range.end, range.start);
                return true;
            } else {
                return super.sendKeyEvent(event);
            }
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean down = true, up = true;


            // A one-character delete from a soft keyboard becomes a DEL press and release so it
            // takes the mention path; the release is sent only if the press was handled.
            if (beforeLength == 1 && afterLength == 0) {
                down = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL));
                up = down && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL));
                return down && up;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

}
