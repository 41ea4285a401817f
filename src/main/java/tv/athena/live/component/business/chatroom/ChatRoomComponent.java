/*
 * Joins the public screen to the room's chat room and its message store. Each change of the room's
 * sid, seen through sidObserver from onCreate on, leaves the chat room joined before and joins the
 * new one; onDestroy stops observing and leaves. Messages from the chat room and the ones shown to
 * this user alone both go into dataManager, which hands back the whole list; that list is
 * published through the messages LiveData, which observers of the api follow.
 */
package tv.athena.live.component.business.chatroom;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tv.athena.chatroom.ChatRoomService;
import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.api.chatroom.ChatRoomApi;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.component.BaseComponent;
import tv.athena.live.component.business.chatroom.core.controller.ChannelDataManager;
import tv.athena.live.component.business.chatroom.core.controller.IChannelDataListener;

/**
 * 公屏模块: the room's public screen. It keeps the room's messages (ChannelDataManager), takes what the room's
 * chat room hands it, and sends this user's messages to the room.
 */
public class ChatRoomComponent extends BaseComponent<ChatRoomApi, IComponentView, IComponentViewModel>
        implements IChannelDataListener, ChatRoomService.Member {

    private final ChannelDataManager dataManager = new ChannelDataManager();
    private final MutableLiveData<LinkedList<IChatInfo>> messages = new MutableLiveData<>();
    /**
     * Sid changes go straight to joinRoom, so sid holds the room currently joined, 0 for none.
     */
    private final Observer<Long> sidObserver = this::joinRoom;
    private long sid;
    private int lastCount;

    @Override
    protected ChatRoomApi createApi() {
        return new Api();
    }

    @Override
    protected IComponentView createView() {
        return null;
    }

    @Override
    protected IComponentViewModel createViewModel() {
        return null;
    }

    @Override
    public void onAllComponentsReady() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataManager.init();
        dataManager.addListener(this);
        componentContext.getViewModel().observeSidForever(sidObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentContext.getViewModel().removeSidObserver(sidObserver);
        // joinRoom(null) leaves the room joined, if any, and sets sid to 0, so sendMessage reports
        // failure from then on.
        joinRoom(null);
        dataManager.onDestroy();
    }

    /** Leaves the room joined before, then joins the room of this sid (none for null or 0). */
    private void joinRoom(Long roomSid) {
        if (sid != 0) {
            ChatRoomService.leave(sid, this);
        }
        sid = roomSid == null ? 0 : roomSid;
        if (sid != 0) {
            ChatRoomService.join(sid, this);
        }
    }

    @Override
    public void onRoomMessage(int type, long uid, String message, Map<String, String> extras) {
        dataManager.setChatMessage(new ChatExtendInfo(type, uid, message, extras));
    }

    @Override
    public void setChatMessageList(LinkedList<IChatInfo> messageList) {
        // The list must hold at least one message: lastCount takes the real position of its last
        // entry, read back through getLastCount.
        lastCount = messageList.getLast().getRealPosition();
        messages.setValue(messageList);
    }

    @Override
    public void setChatUserCount(long userCount) {
    }

    private class Api implements ChatRoomApi {
        @Override
        public Class<? extends IComponentApi> getApiKey() {
            return ChatRoomApi.class;
        }

        @Override
        public void sendMessageToSelf(int type, long uid, String message, Map<String, String> props,
                                      Map<String, String> extend, Function1<? super Boolean, Unit> callback) {
            // Shown locally only, nothing is sent to the room; a null props becomes an empty map
            // and the callback is always told true.
            dataManager.setChatMessage(new ChatExtendInfo(type, uid, message, props == null ? new HashMap<>() : props));
            if (callback != null) {
                callback.invoke(true);
            }
        }

        @Override
        public void sendMessage(int type, long uid, String nickName, String message, Map<String, String> props,
                                Function1<? super Boolean, Unit> callback) {
            // The props are copied, so the caller's map is not changed; nickName is added only
            // when the props carry none, e.g. props {nickName=A} with nickName B sends A.
            Map<String, String> extras = props == null ? new HashMap<>() : new HashMap<>(props);
            extras.putIfAbsent("nickName", nickName);
            // With no room joined the message is not sent at all and the callback gets false;
            // otherwise it gets what ChatRoomService.send returns.
            boolean sent = sid != 0 && ChatRoomService.send(sid, type, uid, message, extras);
            if (callback != null) {
                callback.invoke(sent);
            }
        }

        @Override
        public void observerChatMessageForever(Observer<LinkedList<IChatInfo>> observer) {
            messages.observeForever(observer);
        }

        @Override
        public void removeObserver(Observer<LinkedList<IChatInfo>> observer) {
            messages.removeObserver(observer);
        }

        @Override
        public int getLastCount() {
            return lastCount;
        }
    }
}
