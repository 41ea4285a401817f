/*
 * A comment input box shown as a full-width dialog pinned to the bottom of the screen. newInstance
 * packs a draft and a hint into the arguments, onCreateView builds the field and restores both,
 * and onStart positions the window and raises the keyboard. Each edit runs through the text
 * watcher, which swaps a typed line break for a space, applies emoticon processing, toggles the
 * send button and reports the text to the listener. The back key, an outside tap and a successful
 * send only hide the keyboard, and the keyboard listener then dismisses the dialog. The current
 * text is written back into the arguments on save, so a recreated dialog shows it again.
 */
package com.duowan.minivideo.main.play.comment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.utils.PreferenceUtils;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.main.R;
import com.bi.minivideo.utils.ClickGuard;
import com.duowan.minivideo.widget.BackEditText;
import com.bi.minivideo.widget.edittext.LengthLimitFilter;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.utils.SoftKeyBoardListener;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class CommentInputDialogFragment extends RxDialogFragment implements View.OnClickListener {
    private BackEditText inputEditText;
    private View sendButton;
    /**
     * Stored keyboard height from the "keyboardSize" preference, or -1 while none has been read or
     * stored.
     */
    private int keyboardHeight;
    private CommentInputListener actionListener;


    /**
     * Rich-text features applied on every text change, with emoticons by default; protected so
     * subclasses can change the list.
     */
    protected List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    /**
     * A null comment means no draft, and a null or empty hint falls back to the default tip string
     * in onCreateView.
     */
    public static CommentInputDialogFragment newInstance(String comment, String hint) {
        CommentInputDialogFragment dialogFragment = new CommentInputDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("comment", comment);
        bundle.putString("hint", hint);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog exists, so the InputDialog theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.InputDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog is not cancelable because the back key and outside taps go through the edit
        // text's back listener and the touch_outside view instead, which hide the keyboard first.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
        }
        // Runs on every start, so the field regains focus and the keyboard reopens after 50 ms,
        // for example when returning from the background.
        showIme(50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View input = inflater.inflate(R.layout.layout_comment_list_input, container, false);
        inputEditText = input.findViewById(R.id.et_chat_input);
        sendButton = input.findViewById(R.id.iv_send);
        sendButton.setOnClickListener(this);
        inputEditText.addTextChangedListener(textWatcher);
        // setFilters replaces any filters from the layout, leaving only the 1000-character limit,
        // which shows a toast when input is cut off.
        inputEditText.setFilters(new InputFilter[]{new LengthLimitFilter(1000
                , () -> showOversizeTips())});
        inputEditText.setMentionTextColor(Color.parseColor("#f5c400"));
        inputEditText.setBackListener(this::onEditBackPressed);
        input.findViewById(R.id.touch_outside).setOnClickListener(this::onOutsideClick);

        // Assumes the arguments exist, which newInstance guarantees.
        String commentHint = getArguments().getString("hint");
        commentHint = TextUtils.isEmpty(commentHint) ? getString(R.string.comment_addComment_tips) : commentHint;
        inputEditText.setHint(commentHint);

        String comment = getArguments().getString("comment");
        // The watcher is already attached, so this setText updates the send button and notifies
        // the listener, if one is set.
        if (comment != null) {
            inputEditText.setText(comment);
        }
        keyboardHeight = (int) PreferenceUtils.getValue(getContext(), "keyboardSize", -1);
        registerKeyboardListener();
        return input;
    }

    private void showOversizeTips() {
        ToastUtils.showToast(getContext().getString(R.string.comment_oversize_Tips));
    }

    private void onEditBackPressed(TextView v) {
        hide();
    }

    private void onOutsideClick(View v) {
        hide();
    }

    private SoftKeyBoardListener keyBoardListener;

    /**
     * Registers only once. Hiding the keyboard is what dismisses the dialog, and allowing state
     * loss avoids an exception when this fires after the state has been saved.
     */
    private void registerKeyboardListener() {
        if (keyBoardListener == null) {
            keyBoardListener = SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                }

                @Override
                public void keyBoardHide(int height) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyBoardListener != null) {
            keyBoardListener.unregister();
        }
    }

    /**
     * With a context, this only hides the keyboard, and the keyBoardHide callback then dismisses
     * the dialog. Without one, it dismisses directly.
     */
    private void hide() {
        if (getContext() != null) {
            ImeUtil.hideIME(getContext(), inputEditText);
        } else {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also hides the keyboard for dismissals that did not go through hide().
        if (getActivity() != null) {
            ImeUtil.hideIME(getActivity());
        }
        super.onDismiss(dialog);
    }

    public void showDialog(FragmentManager manager) {
        // Exceptions from show, such as a call after the host saved its state, are logged and
        // dropped, so the dialog simply does not appear.
        try {
            show(manager, "CommentInputDialogFragment");
        } catch (Exception e) {
            MLog.warn("CommentInputDialogFragment", "show dialog:", e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            sendComment();
        }
    }

    /**
     * The checks run in order: double-tap guard, network (with a toast), then empty text. onSend
     * carries no text, so the listener relies on what onInputChanged last delivered.
     */
    private void sendComment() {
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getString(R.string.network_not_available));
            return;
        }
        String comment = inputEditText.getTextWithMentions();
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        if (actionListener != null) {
            actionListener.onSend();
        }
        hide();
    }

    private void showIme(long delayTime) {
        if (getContext() == null) {
            MLog.info("CommentInputDialogFragment", "show ime context null");
            return;
        }

        // -1 means no height was read in onCreateView, so the preference is tried again.
        if (keyboardHeight == -1) {
            keyboardHeight = (int) PreferenceUtils.getValue(getContext(), "keyboardSize", -1);
        }

        if (inputEditText != null) {
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();

            Editable text = inputEditText.getText();
            if (!TextUtils.isEmpty(text)) {
                // Puts the caret after a restored draft instead of at its start.
                inputEditText.setSelection(text.length());
            }
            ImeUtil.showIMEDelay(getContext(), inputEditText, delayTime);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            // Keeps the live text under "comment" so onCreateView puts it back after recreation.
            getArguments().putString("comment", inputEditText.getText().toString());
        }
    }

    /**
     * onTextChanged records the range just inserted, and afterTextChanged uses it to find a typed
     * line break.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int start;
        private int end;
        private String changedText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            // Typing Enter at index 5 gives start 5 and count 1, so end is 6 and changedText is
            // "\n".
            this.end = start + count;
            changedText = s.subSequence(start, end).toString();
        }

        private void updateSendButton(@NonNull Editable s) {
            sendButton.setEnabled(!TextUtils.isEmpty(s));
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isActivityValid()) {
                MLog.info("CommentInputDialogFragment", "changeSendBtnUi activity not valid and return");
                return;
            }

            // Detached while s is edited here so that replace and span processing do not re-enter
            // this watcher. It is re-attached below.
            inputEditText.removeTextChangedListener(this);

            // A typed line break is replaced by a space
            if (changedText.equals("\n") && s.length() > 0) {
                // Only a change that is exactly one newline is replaced. Pasted text that mixes
                // line breaks with other characters keeps them.
                s.replace(start, end, " ");
            }

            RichTextManager.getInstance().getSpannableString(getContext(), s, features);

            inputEditText.addTextChangedListener(this);
            // Send is enabled only when the text is non-empty.
            updateSendButton(s);

            if (actionListener != null) {
                actionListener.onInputChanged(s.toString());
            }
        }
    };


    /**
     * Callbacks for the host: onSend fires after the send checks pass, and onInputChanged fires on
     * every edit.
     */
    public interface CommentInputListener {
        void onSend();

        /**
         * 等价于 Editable.toString()
         *
         * @param content
         */
        void onInputChanged(String content);
    }

    /**
     * Activity.isDestroyed needs API 17, hence the annotation. All three failed checks mean the UI
     * must not be touched.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityValid() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        } else if (activity.isFinishing()) {
            return false;
        } else if (activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Returns this so it can be chained after newInstance and before showDialog.
     */
    public CommentInputDialogFragment setActionListener(CommentInputListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

}
