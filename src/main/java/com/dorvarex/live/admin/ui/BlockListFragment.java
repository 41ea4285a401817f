/*
 * Shows, in a bottom dialog, the channel's users who are barred from sending text, and lets an
 * admin lift the bar for each user. onCreateView builds the list and status views, then
 * onViewCreated fetches the list by channel id and fills the adapter, while the status layout
 * switches among loading, error, empty and content. An unblock tap goes through the admin API of
 * the activity's LiveViewModel. On success the row is dropped from userInfoList and the view
 * re-picks empty or content from the adapter count. The refresh control on the status layout
 * reruns the fetch.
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.live.LiveViewModel;
import com.dorvarex.live.R;
import com.dorvarex.live.admin.adapter.BlockListAdapter;
import com.dorvarex.live.business.ILiveSdk;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.component.business.channel.impl.ChannelCommonImpl;
import tv.athena.live.api.admin.AdminApi;
import tv.athena.live.utils.AthLog;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.MessageResponse;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.NetworkChecker;
import tv.athena.util.toast.ToastUtil;
import tv.athena.util.common.ScreenUtils;

public class BlockListFragment extends BaseDialogFragment {
    /**
     * Switches among the loading, error, empty and content states; initViews sets it, and
     * loadBlockList and updateView drive it.
     */
    PageStatusLayout statusLayout;
    private static String TAG = "BlockListFragment";
    /**
     * Channel to query, set only by newInstance; a value of 0 or less makes loadBlockList send
     * nothing.
     */
    private long channelId = 0;
    private RecyclerView recyclerView;
    private BlockListAdapter adapter;
    private LiveViewModel viewModel;
    /**
     * Rows handed to the adapter: null until the first successful fetch, replaced by each fetch
     * and shrunk by removeItem.
     */
    private List<LpfUser.UserInfo> userInfoList;

    public static BlockListFragment newInstance(Long topSid) {
        BlockListFragment fragment = new BlockListFragment();
        // The boxed Long is unboxed here, so a null argument throws NullPointerException.
        fragment.channelId = topSid;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so unblockUser reaches the admin API through the activity's
        // shared LiveViewModel; getActivity() must be non-null at this point.
        viewModel = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_up_down);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.live_admin_layout_fragment_blocklist, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The fetch starts only after initViews has run in onCreateView, so statusLayout and
        // adapter exist before any callback touches them.
        loadBlockList();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.block_list_rv);
        statusLayout=view.findViewById(R.id.status_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BlockListAdapter(getContext());
        // Unblock taps are routed to unblockUser; item clicks do nothing.
        adapter.setListener(new BlockListAdapter.OnBlockListener() {
            @Override
            public void unBlock(@NotNull LpfUser.UserInfo item) {
                unblockUser(item);
            }

            @Override
            public void clickItem(@NotNull LpfUser.UserInfo item) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        statusLayout.setEmptyImage(R.drawable.icon_nodata);
        statusLayout.setEmptyText(R.string.block_list_empty);
        ((TextView) view.findViewById(statusLayout.getEmptyTextView())).setTextColor(Color.parseColor("#bbbbbb"));
        // Registers the RecyclerView as the view that showContentLayout reveals.
        statusLayout.setContentLayout(recyclerView);
        // The refresh control reruns the whole fetch, including the network check.
        statusLayout.setRefreshListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBlockList();
            }
        });
    }

    /**
     * Removes by position from userInfoList, then refreshes the whole adapter and lets updateView
     * choose the state; if the adapter count drops to 0, the empty layout replaces the list.
     */
    private void removeItem(int adapterPosition){
        if(userInfoList!=null){
            userInfoList.remove(adapterPosition);
        }
        adapter.notifyDataSetChanged();
        updateView(adapter.getItemCount());
    }
    /**
     * 解除禁言
     */
    private void unblockUser(LpfUser.UserInfo userInfo) {
        final long[] userId = {userInfo.uid};
        AthLog.info(TAG, "block UserId = " + userId[0]);
        // Passing false as the second argument lifts the bar for this uid; the callback reports
        // only success or failure, with no error code.
        viewModel.getApi(ILiveSdk.class).getAdminApi().blockUserSpeaker(userInfo.uid, false, new AdminApi.Callback() {
            @Override
            public void onSuccess() {
                ToastUtil.INSTANCE.showToast(R.string.block_success_unblock);
                // The row is looked up again by indexOf when the reply arrives, not by a stored
                // position, so a refetch or removal in between can't shift it onto another user;
                // -1 means it is gone and nothing is removed.
                int index = userInfoList.indexOf(userInfo);
                if (index >= 0) {
                    removeItem(index);
                }
            }

            @Override
            public void onFailed() {
                AthLog.info(TAG, "onError code %d error.");
                ToastUtil.INSTANCE.showToast(R.string.block_failed_unblock);
            }
        });
    }

    private void loadBlockList() {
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
            ChannelCommonImpl.getDisableTextUsers(channelId, new ServiceUtils.CallBack<LpfChannel.GetDisableTextUsersResp>() {
                @Override
                public LpfChannel.GetDisableTextUsersResp get() {
                    return new LpfChannel.GetDisableTextUsersResp();
                }

                @Override
                public void onMessageSuccess(MessageResponse result) {
                    // A null result or a nonzero code changes neither the list nor the status
                    // layout.
                    if (result != null) {
                        LpfChannel.GetDisableTextUsersResp resp = (LpfChannel.GetDisableTextUsersResp) result.getMessage();
                        if (resp.code == 0) {
                            // An empty reply clears the rows in the adapter; updateView
                            // decides from the adapter's current count.
                            if (resp.users != null && resp.users.length>0) {
                                AthLog.info(TAG,"userInfoList.size="+resp.users.length);
                                // Copied into an ArrayList because Arrays.asList returns a
                                // fixed-size list, and removeItem needs remove() to work on it.
                                userInfoList=new ArrayList<LpfUser.UserInfo>(Arrays.asList(resp.users));
                                adapter.setData(userInfoList);
                            } else {
                                userInfoList = new ArrayList<LpfUser.UserInfo>();
                                adapter.setData(userInfoList);
                            }
                            AthLog.info(TAG, "disableUser success userInfoLis=" + resp.users.length );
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
        // 960 px on a 1920 px screen; the dialog's window exists by onResume.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() / 2);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public String getTagName() {
        return "BlockListFragment";
    }
}
