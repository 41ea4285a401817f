/*
 * Fragment showing the public chat list fed by an activity-scoped PublicScreenController. onAttach
 * fetches the controller and registers an observer with no lifecycle owner. Each non-null
 * LinkedList that observer receives is converted with FP.toList and handed to addMessages.
 * onDestroyView removes that observer and clears the field, and getMessageCount reads the
 * controller's last count.
 */
package tv.athena.live.publicscreen.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.LinkedList;

import tv.athena.klog.api.KLog;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.publicscreen.viewmodel.PublicScreenController;
import tv.athena.util.FP;

/**
 * 文字聊天列表
 */
public class PublicScreenFragment extends BaseChatFragment {

    private static String TAG2 = "LiveRoomChatFragment";
    protected Observer messageObserver;
    private PublicScreenController viewModel;

    public PublicScreenFragment() {
    }

    public static PublicScreenFragment newInstance() {
        return new PublicScreenFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.info(TAG2, "PublicScreenFragment onAttach");
        // Scoped to the activity, so fragments of the same activity share one controller.
        viewModel = ViewModelProviders.of(getActivity()).get(PublicScreenController.class);
        // Kept in a field because removal needs the same observer instance.
        messageObserver = (Observer<LinkedList<IChatInfo>>) this::onMessagesChanged;
        viewModel.observeChatMessageForever(messageObserver);
    }

    private void onMessagesChanged(Object messages) {
        // Null emissions are ignored; the cast assumes the controller emits LinkedList<IChatInfo>.
        if (messages != null) {
            LinkedList<IChatInfo> candidates = (LinkedList<IChatInfo>) messages;
            addMessages(FP.toList(candidates));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        KLog.info(TAG2, "PublicScreenFragment onCreateView");
        setupFadingEdge();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.info(TAG2, "PublicScreenFragment onDestroyView ");
        // viewModel stays null if onAttach never ran; getMessageCount then returns 0 as well.
        if (viewModel != null) {
            viewModel.removeObserver(messageObserver);
        }
        messageObserver = null;
    }

    @Override
    public int getMessageCount() {
        return viewModel != null ? viewModel.getLastCount() : 0;
    }
}
