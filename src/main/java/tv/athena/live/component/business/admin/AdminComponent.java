/*
 * Keeps the set of manager uids for the current sid and answers admin requests from it. Each sid
 * change clears the set and reloads it. An answer for an older sid is dropped by comparing it with
 * the field sid. The Call base turns an answer into success or failure by its code, and
 * setLiveRoomManager also patches the set on success. A kick notice for the current sid goes to
 * the single registered kick-out callback. onCreate registers with the event bus and the sid
 * observer; onDestroy undoes both.
 */
package tv.athena.live.component.business.admin;

import androidx.lifecycle.Observer;

import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfUser;

import java.util.HashSet;
import java.util.Set;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.live.api.admin.AdminApi;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.component.BaseComponent;
import tv.athena.live.component.business.channel.impl.ChannelCommonImpl;
import tv.athena.live.utils.AthLog;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.MessageResponse;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.event.ServiceUnicastEvent;

/**
 * 管理模块: the room's admin component. It keeps the managers of the room it is in (asked of the lpfChannel
 * server when the room's sid is set), sets and unsets managers, bars users from the chat, kicks them out, and
 * tells the room when this user is kicked out (lpfChannel's kickUserUnicast).
 */
public class AdminComponent extends BaseComponent<AdminApi, IComponentView, IComponentViewModel> {

    private static final String TAG = "AdminComponent";

    /**
     * Holds only the uids for the field sid. It is cleared on every sid change, so isAdministor
     * answers false until the reload lands.
     */
    private final Set<Long> managers = new HashSet<>();
    /**
     * A null sid counts as 0, which clears the managers without sending a request.
     */
    private final Observer<Long> sidObserver = sid -> loadManagers(sid == null ? 0 : sid);
    /**
     * The room the manager set belongs to. It is also the room that blockUserSpeaker, kickOutUser
     * and the kick notice act on.
     */
    private long sid;
    /**
     * Only one callback is held; adding another replaces it.
     */
    private AdminApi.IKickOutCallback kickOutCallback;

    @Override
    protected AdminApi createApi() {
        return new Api();
    }

    @Override
    protected IComponentView createView() {
        // No view or view model: the component works only through its API.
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
        // Registering with the bus is what routes onUnicast here; without it kick notices never
        // arrive.
        EventBus2.SlyBus.register(this);
        componentContext.getViewModel().observeSidForever(sidObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentContext.getViewModel().removeSidObserver(sidObserver);
        EventBus2.SlyBus.unregister(this);
    }

    private void loadManagers(long roomSid) {
        // The sid is set before the request, so an answer for an earlier sid fails the check
        // below. For example, after a switch from 100 to 200, the answer still pending for 100 is
        // dropped.
        sid = roomSid;
        managers.clear();
        if (roomSid == 0) {
            return;
        }
        // This onMessageSuccess replaces Call's, so the answer's code is not checked; only the sid
        // and a null message are. The null callback means a failure is only logged.
        ChannelCommonImpl.getChannelManagers(roomSid, new Call<LpfChannel.GetChannelManagersResp>(null) {
            @Override
            public LpfChannel.GetChannelManagersResp get() {
                return new LpfChannel.GetChannelManagersResp();
            }

            @Override
            public void onMessageSuccess(MessageResponse<LpfChannel.GetChannelManagersResp> response) {
                if (roomSid != sid || response.getMessage() == null) {
                    return;
                }
                // Entries without user info are skipped, and repeated uids collapse in the set.
                for (LpfChannel.ChannelManager manager : response.getMessage().channelManagers) {
                    LpfUser.UserInfo user = manager.userInfo;
                    if (user != null) {
                        managers.add(user.uid);
                    }
                }
            }
        });
    }

    @MessageBinding
    public void onUnicast(ServiceUnicastEvent event) {
        // Only lpfChannel's kickUserUnicast is handled; every other unicast on the bus is ignored.
        if (!"lpfChannel".equals(event.getServerName()) || !"kickUserUnicast".equals(event.getFuncName())) {
            return;
        }
        try {
            // A parse failure, or an exception thrown by the callback, is caught below and only
            // logged.
            LpfChannel.KickUserUnicast notice = MessageNano.mergeFrom(new LpfChannel.KickUserUnicast(), event.getMessage());
            // Kicks from other rooms are ignored, and with no callback registered the notice is
            // dropped.
            if (notice.sid == sid && kickOutCallback != null) {
                kickOutCallback.onKickOut();
            }
        } catch (Exception e) {
            AthLog.error(TAG, "kickUserUnicast parse fail");
        }
    }

    /** A request whose answer counts as done when its code is 0. */
    private abstract static class Call<T extends MessageNano> implements ServiceUtils.CallBack<T> {
        private final AdminApi.Callback callback;

        Call(AdminApi.Callback callback) {
            this.callback = callback;
        }

        /** Called with the answer when it is done. */
        void onDone() {
        }

        @Override
        public void onMessageSuccess(MessageResponse<T> response) {
            T message = response.getMessage();
            // Answers that are not an LpfChannel.Result count as code 0, that is, as done.
            int code = message instanceof LpfChannel.Result ? ((LpfChannel.Result<?>) message).code : 0;
            // onDone runs before the caller's callback, so the manager set is already updated when
            // onSuccess fires.
            if (code == 0) {
                onDone();
            }
            if (callback != null) {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        }

        @Override
        public void onMessageFail(ServiceFailResult result, Exception e) {
            AthLog.error(TAG, "admin request fail");
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    private class Api implements AdminApi {
        @Override
        public Class<? extends IComponentApi> getApiKey() {
            return AdminApi.class;
        }

        @Override
        public boolean isAdministor(long uid, long roomSid) {
            // Answers only for the loaded room: any other roomSid gives false, even for a uid that
            // manages it.
            return roomSid == sid && managers.contains(uid);
        }

        @Override
        public void isChatDisableUser(long uid, long roomSid, QueryChatDisableUserCallback callback) {
            // Asks the server on every call instead of keeping a list, and uses the roomSid
            // argument rather than the field.
            ChannelCommonImpl.getDisableTextUsers(roomSid, new Call<LpfChannel.GetDisableTextUsersResp>(null) {
                @Override
                public LpfChannel.GetDisableTextUsersResp get() {
                    return new LpfChannel.GetDisableTextUsersResp();
                }

                @Override
                public void onMessageSuccess(MessageResponse<LpfChannel.GetDisableTextUsersResp> response) {
                    // disabled becomes true when any listed user has the uid: users 5 and 9 with
                    // uid 9 give true.
                    boolean disabled = false;
                    if (response.getMessage() != null) {
                        for (LpfUser.UserInfo user : response.getMessage().users) {
                            disabled |= user.uid == uid;
                        }
                    }
                    if (callback != null) {
                        callback.onQuery(disabled);
                    }
                }

                @Override
                public void onMessageFail(ServiceFailResult result, Exception e) {
                    // The base only logs, because its callback is null; the failure is reported as
                    // not disabled.
                    super.onMessageFail(result, e);
                    if (callback != null) {
                        callback.onQuery(false);
                    }
                }
            });
        }

        @Override
        public void blockUserSpeaker(long uid, boolean block, Callback callback) {
            // Acts on the field sid, which is 0 before any sid is set.
            ChannelCommonImpl.disableUsers(sid, new long[]{uid}, block, "", new Call<LpfChannel.DisableUserResp>(callback) {
                @Override
                public LpfChannel.DisableUserResp get() {
                    return new LpfChannel.DisableUserResp();
                }
            });
        }

        @Override
        public void setLiveRoomManager(long roomSid, long uid, boolean add, Callback callback) {
            ChannelCommonImpl.editChannelManager(roomSid, uid, add, new Call<LpfChannel.EditChannelManagerResp>(callback) {
                @Override
                public LpfChannel.EditChannelManagerResp get() {
                    return new LpfChannel.EditChannelManagerResp();
                }

                @Override
                void onDone() {
                    // The set changes only if the edited room is the loaded one, and only after a
                    // code 0 answer.
                    if (roomSid == sid) {
                        if (add) {
                            managers.add(uid);
                        } else {
                            managers.remove(uid);
                        }
                    }
                }
            });
        }

        @Override
        public void kickOutUser(long uid, long seconds, Callback callback) {
            // Also acts on the field sid; seconds is passed through unchanged.
            ChannelCommonImpl.kickUsers(sid, new long[]{uid}, seconds, "", new Call<LpfChannel.KickUserResp>(callback) {
                @Override
                public LpfChannel.KickUserResp get() {
                    return new LpfChannel.KickUserResp();
                }
            });
        }

        @Override
        public void addUserKickOutCallback(IKickOutCallback callback) {
            kickOutCallback = callback;
        }

        @Override
        public void removeUserKickOutCallback() {
            kickOutCallback = null;
        }
    }
}
