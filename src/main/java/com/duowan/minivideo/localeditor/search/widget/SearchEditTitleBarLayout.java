/*
 * Wraps a search input row with a back button, a search button and a clear button, and forwards
 * its text and click events to one SearchListener. setSearchEditChangeListener both attaches the
 * internal TextWatcher and stores the listener, so until it is called the clear button does not
 * react to typing. The watcher passes each text callback on to the listener. After every change it
 * shows the clear button only when the trimmed text is non-empty. Clicks on clear and back reset
 * the text before notifying the listener, and unbindTextWatcher detaches the watcher again.
 */
package com.duowan.minivideo.localeditor.search.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.duowan.minivideo.main.R;
import com.yy.commonutil.thread.MainThreadHandler;
import com.yy.commonutil.util.KeyboardUtils;

/**
 * @描述: 顶部搜索框
 */
public class SearchEditTitleBarLayout extends LinearLayout implements View.OnClickListener {

    private View searchEditLayout;
    private View backView;
    private View searchBtn;
    private View deleteKeywordBtn;
    private EditText searchEdit;
    private Context mContext;

    public SearchEditTitleBarLayout(Context context) {
        this(context, null);
    }

    public SearchEditTitleBarLayout(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public SearchEditTitleBarLayout(Context mContext, AttributeSet attrs,
                                    int defStyle) {
        super(mContext, attrs, defStyle);
        inflate(mContext, R.layout.bi_searchedit_titlebar_layout, this);
        this.mContext = mContext;
        backView = findViewById(R.id.bi_titlebar_back_iv);
        searchEdit = (EditText) findViewById(R.id.keyword_et);
        searchBtn = findViewById(R.id.search_tv);
        deleteKeywordBtn = findViewById(R.id.delete_keyword_iv);
        searchEditLayout = findViewById(R.id.search_edit_ll);
        // Turns the keyboard's action key into a search action; the search button gets no listener
        // here, so callers reach it through getSearchBtn.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        deleteKeywordBtn.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (null != listener) {
                listener.onBeforeTextChanged(s, start, count, after);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (null != listener) {
                listener.onTextChanged(s, start, before, count);
            }
        }

        public void afterTextChanged(Editable s) {
            // The text is trimmed first, so text of only spaces such as "  " counts as empty and
            // hides the clear button.
            if (TextUtils.isEmpty(s.toString().trim())) {
                deleteKeywordBtn.setVisibility(View.GONE);
            } else {
                deleteKeywordBtn.setVisibility(View.VISIBLE);
            }
            if (null != listener) {
                listener.onAfterTextChanged(s);
            }
        }
    };

    public void setSearchEditChangeListener(SearchListener listener) {
        // Each call adds the same watcher once more, so call this once; unbindTextWatcher removes
        // it.
        searchEdit.addTextChangedListener(textWatcher);
        this.listener = listener;
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }

    public View getSearchBtn() {
        return searchBtn;
    }

    public View getDeleteKeywordBtn() {
        return deleteKeywordBtn;
    }

    /**
     * 删除关键字 / 返回
     */
    public void onClick(View v) {
        if (v == deleteKeywordBtn) {
            clearKeyword();
            if (listener != null) {
                listener.onClearClicked();
            }
        } else if (v == backView) {
            // Once the watcher is attached, clearing the text runs it first, so the listener gets
            // onAfterTextChanged with empty text before onBackClicked.
            searchEdit.setText("");
            searchEdit.setSelection(0);
            KeyboardUtils.hideKeyboard(mContext, searchEdit);

            if (listener != null) {
                listener.onBackClicked();
            }
        }
    }


    /**
     * 清空关键字，延迟弹出键盘
     */
    private void clearKeyword() {
        searchEdit.setText("");
        searchEdit.setSelection(0);
        // The keyboard is shown 500 ms later through the main thread handler rather than at once.
        MainThreadHandler.getHandler().postDelayed(new Runnable() {

            public void run() {
                KeyboardUtils.showKeyboard(mContext, searchEdit);
            }
        }, 500);
    }

    public interface SearchListener {
        void onBeforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void onAfterTextChanged(Editable s);

        void onBackClicked();

        void onClearClicked();

    }

    /**
     * Read by the watcher and by onClick, which each null-check it, so events that arrive before a
     * listener is set are dropped.
     */
    private SearchListener listener;


    // 反注册监听
    public void unbindTextWatcher() {
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(textWatcher);
        }
    }
}
