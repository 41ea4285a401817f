/*
 * Shows the channel's managers in a bottom dialog and lets an admin revoke a manager's role.
 * onCreateView builds the list and status views, then onViewCreated fetches the managers by
 * channel id. Each manager record is reduced to its user info before reaching the adapter, while
 * the status layout switches among loading, error, empty and content. A cancel tap sends an
 * edit-manager request; on a code-0 reply the row is removed and the view re-picks empty or
 * content from the adapter count. The refresh control on the status layout reruns the fetch.
 */
package com.dorvarex.live.admin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.live.R;
import com.dorvarex.live.admin.adapter.ManagerListAdapter;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfUser;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.component.business.channel.impl.ChannelCommonImpl;
import tv.athena.live.utils.AthLog;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.MessageResponse;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.NetworkChecker;
import tv.athena.util.toast.ToastUtil;
import tv.athena.util.common.ScreenUtils;

public class UserManagerListFragment extends BaseDialogFragment {
    PageStatusLayout statusLayout;
    private static String TAG = "UserManagerListFragment";
    /**
     * Channel to query and edit; set only by newInstance, and a value of 0 or less makes
     * loadManagerList send nothing.
     */
    private long channelId = 0;
    private RecyclerView recyclerView;
    private ManagerListAdapter adapter;
    /**
     * Manager user infos handed to the adapter: null until the first successful fetch, replaced by
     * each fetch and shrunk by removeItem.
     */
    private List<LpfUser.UserInfo> userInfoList;

    public static UserManagerListFragment newInstance(Long topSid) {
        UserManagerListFragment fragment = new UserManagerListFragment();
        // The boxed Long is unboxed here, so a null argument throws NullPointerException.
        fragment.channelId = topSid;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_up_down);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.live_admin_user_manager_list, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The fetch starts only after initViews has run, so statusLayout and adapter exist before
        // any callback uses them.
        loadManagerList();
    }

    private void initViews(View view) {
        AthLog.info(TAG, "mTopSid = " + channelId);
        recyclerView = view.findViewById(R.id.manager_list_rv);
        statusLayout = view.findViewById(R.id.status_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ManagerListAdapter(getContext());
        // Cancel taps go to cancelManager2; item clicks do nothing.
        adapter.setListener(new ManagerListAdapter.OnManagerListener() {
            @Override
            public void cancelManager(@NotNull LpfUser.UserInfo item) {
                cancelManager2(item);
            }
            @Override
            public void clickItem(@NotNull LpfUser.UserInfo item) {
            }

        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        statusLayout.setEmptyImage(R.drawable.img_no_one);
        statusLayout.setEmptyText(R.string.live_adminlist_null);
        ((TextView) view.findViewById(statusLayout.getEmptyTextView())).setTextColor(Color.parseColor("#bbbbbb"));
        statusLayout.setContentLayout(recyclerView);
        // The refresh control reruns the whole fetch, including the network check.
        statusLayout.setRefreshListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadManagerList();
            }
        });
    }

    /**
     * Removes by position from userInfoList, then refreshes the whole adapter and lets updateView
     * choose the state; when the adapter count reaches 0, the empty layout replaces the list.
     */
    private void removeItem(int adapterPosition){
        if(userInfoList!=null){
            userInfoList.remove(adapterPosition);
        }
        adapter.notifyDataSetChanged();
        updateView(adapter.getItemCount());
    }

    /**
     * 取消管理员
     */
    private void cancelManager2(LpfUser.UserInfo userInfo) {
        long userId = userInfo.uid;
        // Passing false as the third argument asks the server to drop the manager role of userId
        // in this channel.
        ChannelCommonImpl.editChannelManager(channelId, userId, false, new ServiceUtils.CallBack<LpfChannel.EditChannelManagerResp>() {
            @NotNull
            @Override
            public LpfChannel.EditChannelManagerResp get() {
                return new LpfChannel.EditChannelManagerResp();
            }

            @Override
            public void onMessageSuccess(@NotNull MessageResponse<LpfChannel.EditChannelManagerResp> result) {
                LpfChannel.EditChannelManagerResp resp = result.getMessage();
                // Success needs a non-null reply with code 0; any other reply counts as a failure,
                // is logged with its code and message, and shows the failed toast.
                if (resp != null && resp.code == 0) {
                    AthLog.info(TAG, "cancelManager success");
                    ToastUtil.INSTANCE.showToast(R.string.live_operate_success);
                    // The row is found again by indexOf when the reply arrives rather than by a
                    // stored position, so earlier changes can't shift the removal onto another
                    // user; -1 leaves the list untouched.
                    int index = userInfoList.indexOf(userInfo);
                    if (index >= 0) {
                        removeItem(index);
                    }
                } else {
                    AthLog.info(TAG, resp == null ? "cancelManager fail,empty reply" : "cancelManager fail,code:" + resp.code + ",reason:" + resp.message);
                    ToastUtil.INSTANCE.showToast(R.string.live_operate_failed);
                }
            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult result, @org.jetbrains.annotations.Nullable Exception e) {
                // Transport-level failure: logs the service's result code and description and
                // shows the same failed toast as a rejected reply.
                AthLog.info(TAG, "cancelManager fail,code:" + result.getResultCode() + ",reason:" + result.getDescription());
                ToastUtil.INSTANCE.showToast(R.string.live_operate_failed);
            }
        });
    }

    private void loadManagerList() {
        // Without a channel id or an attached context, no request is sent and the status layout
        // stays as it was.
        if (channelId > 0 && getContext() != null) {
            // When offline, the error layout with the network message appears at once and no
            // request is made.
            if (!NetworkChecker.isNetworkAvailable(getContext())) {
                statusLayout.showErrorLayout(getString(R.string.network_error));
                return;
            }
            // The loading state stays until a callback calls updateView.
            statusLayout.showLoadingayout();

            ChannelCommonImpl.getChannelManagers(channelId, new ServiceUtils.CallBack<LpfChannel.GetChannelManagersResp>() {
                @Override
                public LpfChannel.GetChannelManagersResp get() {
                    // Supplies a fresh response object of the expected type for the reply.
                    return new LpfChannel.GetChannelManagersResp();
                }

                @Override
                public void onMessageSuccess(MessageResponse result) {
                    // A null result or a nonzero code changes neither the list nor the status
                    // layout.
                    if (result != null) {
                        LpfChannel.GetChannelManagersResp resp = (LpfChannel.GetChannelManagersResp) result.getMessage();
                        if (resp.code == 0) {
                            LpfChannel.ChannelManager[] channelManagers = resp.channelManagers;
                            // Built fresh on each successful reply, as a growable list that
                            // removeItem can shrink; a null channelManagers array gives an empty
                            // list, and each manager contributes only its userInfo, so three
                            // managers become three rows.
                            List<LpfUser.UserInfo> resultList = new ArrayList<LpfUser.UserInfo>();
                            if (channelManagers != null) {
                                for (int i = 0; i < channelManagers.length; i++) {
                                    resultList.add(channelManagers[i].userInfo);
                                }
                            }
                            // An empty reply clears the rows in the adapter; updateView
                            // decides from the adapter's current count.
                            userInfoList=resultList;
                            AthLog.info(TAG,"userInfoList.size="+resultList.size());
                            adapter.setData(userInfoList);
                            AthLog.info(TAG, "requestManagerList success userInfoLis=" + resultList.size());
                            updateView(adapter.getItemCount());
                        }
                    }
                }

                @Override
                public void onMessageFail(ServiceFailResult result, Exception e) {
                    AthLog.info(TAG, "query onMessageFail");
                    // On failure the current adapter count decides the state: rows from an earlier
                    // load stay shown, and with none the empty layout appears rather than an
                    // error.
                    updateView(adapter.getItemCount());
                }
            });

        }
    }

    /**
     * Maps a row count to a state: 0 shows the empty image and text set in initViews, and any
     * other count shows the RecyclerView.
     */
    private void updateView(int itemCount){
        if (itemCount == 0) {
            statusLayout.showEmptyLayout();
            AthLog.info(TAG,"updateView itemCount is null");
        } else {
            AthLog.info(TAG,"updateView showContentLayout");
            statusLayout.showContentLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Anchors the dialog window to the bottom at full width and half the screen height, e.g.
        // 960 px on a 1920 px screen, and lets an outside touch dismiss it.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() / 2);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public String getTagName() {
        return "UserManagerListFragment";
    }
}
