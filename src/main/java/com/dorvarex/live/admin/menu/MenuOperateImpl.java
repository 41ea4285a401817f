/*
 * Carries out the admin, mute and kick actions for the one channel and user fixed at construction,
 * each by a single ChannelCommonImpl request. Every request's ServiceUtils.CallBack supplies an
 * empty response object from get() and treats a present message with code 0 as success. Otherwise
 * it shows a failure toast and passes the MessageResponse's own code and description, not the
 * message code, to Callback.onFail. Transport failures reach onMessageFail, which shows a toast
 * and forwards the ServiceFailResult code and description.
 */
package com.dorvarex.live.admin.menu;

import com.yy.liveplatform.proto.nano.LpfChannel;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.component.business.channel.impl.ChannelCommonImpl;
import tv.athena.live.utils.AthLog;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.MessageResponse;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.toast.ToastUtil;

public class MenuOperateImpl implements IMenuOperate{

    private long channelId;
    private long userId;

    public MenuOperateImpl(long channelId, long userId) {
        this.channelId = channelId;
        this.userId = userId;
    }

    @Override
    public void addAdministrator(boolean isAdmin, Callback callback) {
        // isAdmin is passed to editChannelManager unchanged, so the same call both grants and
        // revokes.
        ChannelCommonImpl.editChannelManager(channelId, userId, isAdmin, new ServiceUtils.CallBack<LpfChannel.EditChannelManagerResp>() {
            @NotNull
            @Override
            public LpfChannel.EditChannelManagerResp get() {
                return new LpfChannel.EditChannelManagerResp();
            }

            @Override
            public void onMessageSuccess(MessageResponse<LpfChannel.EditChannelManagerResp> resp) {
                // A null message counts as failure, as does any non-zero code.
                if (resp.getMessage() != null && resp.getMessage().code == 0) {
                    callback.onSuccess();
                    ToastUtil.showToast(com.dorvarex.live.R.string.live_operate_success);
                } else {
                    // Message code 7 gets its own toast for a full administrator list; every other
                    // failure, including a null message, gets the generic one.
                    if (resp.getMessage() != null && resp.getMessage().code == 7) {
                        ToastUtil.showToast(com.dorvarex.live.R.string.live_admin_full);
                    } else {
                        ToastUtil.showToast(com.dorvarex.live.R.string.live_operate_failed);
                    }
                    callback.onFail(resp.getCode(), resp.getDescription());
                }
            }

            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
                ToastUtil.showToast(com.dorvarex.live.R.string.live_operate_failed);
                callback.onFail(result.getCode(), result.getDescription());
            }
        });
    }

    @Override
    public void block(boolean isBlock, Callback callback) {
        long[] userIds = new long[]{userId};
        // The reason text sent with the request differs for muting and unmuting.
        String reason = isBlock ? "主播禁言" : "主播取消禁言";
        ChannelCommonImpl.disableUsers(channelId, userIds, isBlock, reason, new ServiceUtils.CallBack<LpfChannel.DisableUserResp>() {
            @Override
            public LpfChannel.DisableUserResp get() {
                return new LpfChannel.DisableUserResp();
            }

            @Override
            public void onMessageSuccess(MessageResponse<LpfChannel.DisableUserResp> resp) {
                // Success requires a non-null response, a non-null message and code 0; the toast
                // shown depends on isBlock.
                if (resp != null && resp.getMessage() != null && resp.getMessage().code == 0) {
                if(isBlock) {
                    ToastUtil.showToast(com.dorvarex.live.R.string.block_success);
                } else{
                    ToastUtil.showToast(com.dorvarex.live.R.string.block_success_unblock);
                }
                    callback.onSuccess();
                } else {
                    // When the message is null, reading its code throws before any toast is shown,
                    // so the catch only logs and no failure toast appears; onFail is still called
                    // below.
                    try {
                        AthLog.info("MenuOperateImpl", "onError code %d error.", resp.getMessage().code);
                        if (isBlock) {
                            ToastUtil.showToast(com.dorvarex.live.R.string.block_failed);
                        } else {
                            ToastUtil.showToast(com.dorvarex.live.R.string.block_failed_unblock);
                        }
                    }catch (Exception e) {
                        AthLog.error("MenuOperateImpl", "resp.getMessage is null");
                    }
                    callback.onFail(resp.getCode(), resp.getDescription());
                }
            }

            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
                AthLog.error("MenuOperateImpl", "onError code error.");
                if (isBlock) {
                    ToastUtil.showToast(com.dorvarex.live.R.string.block_failed);
                } else {
                    ToastUtil.showToast(com.dorvarex.live.R.string.block_failed_unblock);
                }
                callback.onFail(result.getCode(), result.getDescription());
            }
        });
    }

    @Override
    public void kickOut(Callback callback) {
        long[] userIds = new long[]{userId};
        // Sends the single user id with the fixed value 7200 and a fixed reason text to kickUsers.
        ChannelCommonImpl.kickUsers(channelId, userIds, 7200, "踢出直播间", new ServiceUtils.CallBack<LpfChannel.KickUserResp>() {
            @Override
            public LpfChannel.KickUserResp get() {
                return new LpfChannel.KickUserResp();
            }

            @Override
            public void onMessageSuccess(MessageResponse<LpfChannel.KickUserResp> resp) {
               if (resp.getMessage() != null && resp.getMessage().code == 0) {
                   ToastUtil.showToast(com.dorvarex.live.R.string.kick_out_success);
                   callback.onSuccess();
               } else {
                   ToastUtil.showToast(com.dorvarex.live.R.string.kick_out_failed);
                   // The failure toast is the same for every code, while onFail gets the
                   // response's own code and description.
                   callback.onFail(resp.getCode(), resp.getDescription());
               }
            }

            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
               AthLog.error("MenuOperateImpl", "onError code error.");
               ToastUtil.showToast(com.dorvarex.live.R.string.kick_out_failed);
               callback.onFail(result.getCode(), result.getDescription());
            }
        });

    }
}
