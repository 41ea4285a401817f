/*
 * Provides a comment input panel that its host shows and hides with fragment transactions, keeping
 * the soft keyboard tied to whether the panel is visible. A text watcher keeps the send icon and
 * its click handler in step with whether the trimmed text is blank, turns a typed newline into a
 * space and renders emoticon placeholders. An inner state holder records whether the keyboard is
 * up, so a keyboard-hide event closes the panel only after a show event. Closing saves the text as
 * a draft through the listener, and sending passes the reply target, its user and the anonymity
 * flag to the same listener.
 */
package com.duowan.minivideo.main.play.comment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.utils.PreferenceUtils;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.data.bean.Comment;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.UserInfo;
import com.bi.minivideo.utils.ClickGuard;
import com.duowan.minivideo.widget.BackEditText;
import com.bi.minivideo.widget.edittext.LengthLimitFilter;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.utils.SoftKeyBoardListener;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class CommentInputFragment extends BaseBehaviorFragment implements View.OnClickListener, CommentInputView {

    /**
     * Height read from preferences under "keyboardSize"; -1 means nothing was stored, so
     * showKeyboard tries the read again.
     */
    private int keyboardHeight;
    private BackEditText inputEditText;
    private ImageView sendButton;
    private boolean isShowing;
    private InputAssistant inputAssistant;
    /**
     * Comment being replied to, paired with userInfo below; both are null for a top-level comment
     * and are cleared after each send and by showWithText.
     */
    private Comment comment;
    private UserInfo userInfo;
    private CommentListener listener;
    private View mRootView;
    /**
     * Set only by showReply and passed unchanged to onSend.
     */
    private boolean isAnonymous = false;
    /**
     * Features handed to the rich text manager on every edit; only emoticons are enabled.
     */
    protected List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    /**
     * For each edit the callbacks run in the order before, on, after, so afterTextChanged can act
     * on the range that onTextChanged recorded.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private String lastChangedText;
        private int end;
        private int start;
        private int selectionEnd = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            selectionEnd = inputEditText.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            // Typing one character at offset 5 gives start 5 and count 1, so end is 6 and
            // lastChangedText is that one character.
            this.end = start + count;
            lastChangedText = s.subSequence(start, end).toString();
        }

        private void setSendButtonState(Editable editable) {
            String content = editable != null ? editable.toString().trim() : null;
            // isAble is true when the content is null or blank after trimming, and it selects the
            // disabled icon.
            boolean isAble = TextUtils.isEmpty(content);
            sendButton.setImageResource(isAble ? R.drawable.comment_ico_send_dis : R.drawable
                    .comment_ico_send_nor);
            if (isAble) {
                // While the text is blank, clicks go to a handler that does nothing, so
                // sendComment is not reached; otherwise the fragment's onClick handles them.
                sendButton.setOnClickListener(view -> onSendDisabledClick(view));
            } else {
                sendButton.setOnClickListener(CommentInputFragment.this);
            }
        }

        private void onSendDisabledClick(View v) {
            //  没啥用，空监听而已
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isActivityValid()) {
                MLog.info("CommentInputFragment", "changeSendBtnUi activity not valid and return");
                return;
            }
            // The watcher detaches itself so that the replace and span work on s do not call
            // afterTextChanged again; it is attached once more at the end.
            inputEditText.removeTextChangedListener(this);

            setSendButtonState(s);

            // 屏蔽输入的换行符，替换为空格
            if (lastChangedText.equals("\n") && s.length() > 0) {
                s.replace(start, end, " ");
            }

            //表情占位符处理
            RichTextManager.getInstance().getSpannableString(getContext(), s, richTextFeatures);

            inputEditText.addTextChangedListener(this);
        }
    };

    /**
     * An empty bundle is attached so onCreateView and showReply can read and write the hint key
     * through getArguments.
     */
    public static CommentInputFragment newInstance() {
        CommentInputFragment fragment = new CommentInputFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    // 状态：0 默认（收起键盘），2 键盘弹出
    private class InputAssistant {

        /**
         * Holds 0 while the keyboard is treated as hidden and 2 while it is shown; no other value
         * is set anywhere in this class.
         */
        private int mState;
        private boolean isActive = true;

        public int getState() {
            return mState;
        }

        private void reset() {
            mState = 0;
        }

        /**
         * Entering state 0 also hides the input method for the edit field, while state 2 only
         * records the value.
         */
        private void setState(int state) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("chu", "InputAssistant toState state = " + state);
            }
            mState = state;

            switch (state) {
                case 0:
                    ImeUtil.hideIME(getActivity(), inputEditText);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.video_chat_view, container, false);
        inputEditText = mRootView.findViewById(R.id.et_chat_input);
        sendButton = mRootView.findViewById(R.id.iv_send);
        // The assistant has to exist before setupKeyBoardListener runs, because the keyboard
        // callbacks call into it.
        inputAssistant = new InputAssistant();
        sendButton.setOnClickListener(this);
        inputAssistant.reset();

        inputEditText.addTextChangedListener(textWatcher);

        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                // Returning false lets the edit text still handle the touch, such as placing the
                // cursor, after the keyboard is requested.
                return false;
            }
        });
        // The filter gets a limit of 1000 and a callback that shows the oversize toast.
        inputEditText.setFilters(new InputFilter[]{new LengthLimitFilter(1000, () ->
                showOversizeTip())});
        inputEditText.setMentionTextColor(Color.parseColor("#f5c400"));
        // The back key inside the field closes the panel through hide, which also saves the draft.
        inputEditText.setBackListener(new BackEditText.BackListener() {
            @Override
            public void back(TextView editText) {
                hide();
            }
        });

        // showReply stores the hint under this key, so a reply hint still applies when the view is
        // created later; otherwise the default tip is used.
        String hit = getArguments().getString("extra_pop_hit",
                getString(R.string.comment_addComment_tips));
        inputEditText.setHint(hit);

        mRootView.findViewById(R.id.other_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        keyboardHeight = (int) PreferenceUtils.getValue(getActivity(), "keyboardSize", -1);
        setupKeyBoardListener();
        return mRootView;
    }

    private void showOversizeTip() {
        ToastUtils.showToast(getActivity().getString(R.string.comment_oversize_Tips));
    }


    private void setupKeyBoardListener() {
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                inputAssistant.setState(2);
            }

            @Override
            public void keyBoardHide(int height) {
                // Only a hide that follows a show event closes the panel; hide resets the state to
                // 0, so repeated hide events do not call it again.
                if (inputAssistant.getState() == 2) {
                    hide();
                }
            }
        });
    }

    public void show() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.show(this);
        // Committing with state loss lets the transaction run even after the host has saved its
        // state.
        transaction.commitAllowingStateLoss();
        showKeyboard();
        isShowing = true;
    }

    /**
     * Order matters: the fragment is hidden, the draft is saved, then state 0 hides the input
     * method. The null checks let this run after onDestroyView, when no draft is saved.
     */
    public void hide() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(this);
            transaction.commitAllowingStateLoss();
        }
        isShowing = false;
        if (listener != null && null != inputEditText) {
            listener.onDraftSaved(inputEditText.getTextWithMentions());
        }
        if (inputAssistant != null) {
            inputAssistant.setState(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send:
                sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: rapid repeat click, empty text, no network. Each returns early and
     * keeps both the text and the reply target.
     */
    private void sendComment() {
        if (ClickGuard.isFastClick()) return;

        String txt = inputEditText.getTextWithMentions();

        if (StringUtils.isNullOrEmpty(txt)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getString(R.string.network_not_available));
            return;
        }
        if (listener != null) {
            listener.onSend(comment, userInfo, txt, isAnonymous);
        }
        // The reply target is cleared so a later open without showReply posts a top-level comment.
        // The text is emptied before hide, so the draft saved is an empty string rather than the
        // sent text.
        comment = null;
        userInfo = null;
        //发送后，删除草稿
        inputEditText.setText("");
        hide();

    }

    public Comment getComment() {
        return comment;
    }

    public EditText getEditText() {
        return inputEditText;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    private void showKeyboard() {
        if (inputEditText == null) {
            return;
        }
        if (keyboardHeight == -1) {
            keyboardHeight = (int) PreferenceUtils.getValue(getActivity(), "keyboardSize", -1);
        }
        // Focus is enabled and requested before showIME so the input method attaches to this
        // field.
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        ImeUtil.showIME(getActivity(), inputEditText);
    }

    @Override
    public void onDestroyView() {
        // Nulling these makes later calls to hide and showWithText skip their view work once the
        // view is gone.
        inputEditText = null;
        listener = null;
        super.onDestroyView();
    }

    /**
     * An empty initText keeps any current text and only resets the hint; the reply target is
     * cleared either way.
     */
    public void showWithText(String initText) {
        if (inputEditText != null) {
            if (!TextUtils.isEmpty(initText)) {
                inputEditText.setText(initText);
            } else {
                inputEditText.setHint(R.string.comment_addComment_tips);
            }
        }
        comment = null;
        userInfo = null;
        show();
    }


    public void showReply(Comment comment, UserInfo userInfo, String initText, boolean isAnonymous) {
        this.comment = comment;
        this.userInfo = userInfo;
        this.isAnonymous = isAnonymous;


        // Here initText becomes the hint, not the content, and falls back to the default tip when
        // empty.
        if (TextUtils.isEmpty(initText)) {
            initText = getString(R.string.comment_addComment_tips);
        }
        if (inputEditText != null) {
            inputEditText.setHint(initText);
        }
        // 放到Arguments里，以便创建视图时设置Hint
        getArguments().putString("extra_pop_hit", initText);
        show();
    }

    /**
     * Returns false when the fragment has no activity or the activity is finishing; from API 17 a
     * destroyed activity also counts, and older versions skip that check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityValid() {

        if (getActivity() == null) {
            return false;
        }

        if (getActivity().isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().isDestroyed()) {

                return false;
            }
        }

        return true;

    }


    /**
     * onSend gets a null parent and user for a top-level comment; onDraftSaved is called on each
     * hide while both the listener and the field exist, including right after a send.
     */
    public interface CommentListener {
        void onSend(Comment parent, UserInfo userInfo, String content, boolean isAnonymous);

        void onDraftSaved(String content);
    }

    /**
     * The listener is kept until onDestroyView clears it.
     */
    public void setOnCommentListener(CommentListener listener) {
        this.listener = listener;
    }


}
