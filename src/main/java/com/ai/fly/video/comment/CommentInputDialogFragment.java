/*
 * A bottom-anchored, full-width comment input dialog that shares CommentViewModel with its parent
 * fragment. onCreateDialog inflates the layout and subscribes to selectedComment. Each emission
 * copies the item's title into the draft and its path into the hint, refills the field, focuses it
 * and retries opening the keyboard on layout passes until it shows. A text watcher enables the
 * send button only for non-blank text. Sending posts the trimmed text and dismisses, and
 * dismissing or cancelling writes the trimmed text back to the view model as the draft.
 */
package com.ai.fly.video.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.video.R;
import com.ai.fly.video.bean.VideoMeta;

public class CommentInputDialogFragment extends DialogFragment {

    // Store the edit text
    private EditText commentInput;
    private ImageView sendButton;

    // ViewModel
    private CommentViewModel viewModel;

    // Manager of the input keyboard
    private InputMethodManager inputMethodManager;

    private String draftText;
    private String hint;

    /**
     * Shows the dialog unless one with the same tag is already added
     */
    public void showDialog(@NonNull final FragmentManager fragmentManager) {
        // Removes this instance first, then shows it only when no fragment with the tag is already
        // added, so repeated taps don't stack dialogs. Any exception from the transaction or show
        // is swallowed, so a failed show leaves no dialog and reports no error.
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this).commit();
            Fragment prevFragment = fragmentManager.findFragmentByTag("VideoCommentInputDialogFragment");
            if (prevFragment == null || !prevFragment.isAdded()) { // only show a single instance of the dialog fragment
                show(fragmentManager, "VideoCommentInputDialogFragment");
            }
        } catch (IllegalStateException isE) {
            // ignore
        } catch (Exception innerE) {
            // ignore
        }
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CommentInputDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_fragment_comment_input);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // Views are looked up on the dialog itself, so they exist before initViewModel attaches
        // the click listener to sendButton.
        commentInput = dialog.findViewById(R.id.et_comment_input);
        sendButton = dialog.findViewById(R.id.iv_comment_send);
        // The view model comes from getParentFragment(), so this dialog must be shown as a child
        // of the fragment that owns the shared CommentViewModel.
        initViewModel();
        return dialog;
    }

    private void setupViews() {
        // The watcher is detached while the text is set programmatically, because initText sets
        // the send state itself. Re-adding it at the end keeps exactly one watcher across repeated
        // emissions.
        commentInput.removeTextChangedListener(textWatcher);
        initHint();
        initText();
        focusInput();
        commentInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs after a send: onSendClick clears the field before dismissing, so the save
        // passes "" and the view model drops the selection.
        saveDraft();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also dismisses, so the draft may be saved twice. A second empty save is a
        // no-op because the selection is already null.
        saveDraft();
    }

    // Save the draft of the edit text
    private void saveDraft() {
        String text = commentInput.getText().toString().trim();
        viewModel.updateDraftText(text);
    }

    // Init the text of the edit text
    private void initText() {
        // A null draft becomes "", which disables send. Any other draft enables it without
        // trimming, because the watcher is detached here.
        String text = draftText;
        if (text == null) {
            text = "";
        }
        if (TextUtils.isEmpty(text)) {
            // 不能发送空白评论
            updateSendButton(false);
        } else {
            updateSendButton(true);
        }
        commentInput.setText(text);
    }

    /**
     * Init the hint of the edit text
     */
    private void initHint() {
        // Falls back to the comment_addComment_tips string when the hint is null or empty.
        String hintText = hint;
        if (hintText == null) {
            hintText = "";
        }
        if (TextUtils.isEmpty(hintText)) {
            hintText = getString(R.string.comment_addComment_tips);
        }
        commentInput.setHint(hintText);
    }

    // Init the view model
    private void initViewModel() {
        viewModel = ViewModelProviders.of(getParentFragment()).get(CommentViewModel.class);
        viewModel.selectedComment.observe(this, this::onCommentChanged);
        sendButton.setOnClickListener(this::onSendClick);
    }

    /**
     * Callback to the update of the selected comment
     * @param comment The selected comment
     */
    private void onCommentChanged(VideoMeta comment) {
        // A null emission keeps the previous draftText and hint, but setupViews still runs, so the
        // field is refilled with the last values.
        if (comment != null) {
            draftText = comment.title;
            hint = comment.path;
        }
        setupViews();
    }

    private void onSendClick(@NonNull View view) {
        String comment = commentInput.getText().toString().trim();
        // postComment sends only when the view model holds a selection with a positive id.
        // Otherwise the text is dropped and the dialog still closes.
        viewModel.postComment(comment);
        commentInput.setText("");
        dismiss();
    }

    // 评论非空时发送按钮可点击,否则不可点击
    private void updateSendButton(boolean isEnable) {
        if (isEnable) {
            sendButton.setEnabled(true);
            sendButton.setClickable(true);
            sendButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_send_abled));
        } else {
            sendButton.setEnabled(false);
            sendButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_send_disabled));
        }
    }

    private void focusInput() {
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        // Removing before adding prevents a second listener when focusInput runs again for a new
        // emission.
        commentInput.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        commentInput.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private final GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener();

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                updateSendButton(true);
            } else {
                updateSendButton(false);
            }
        }
    };

    // On each layout pass, try to show the keyboard; stop listening once it is shown
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass until showSoftInput returns true. While it returns false,
            // the listener stays registered and tries again on the next pass.
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                boolean isShowing = inputMethodManager.showSoftInput(commentInput, 0);
                if (isShowing) {
                    commentInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        }
    }

}
