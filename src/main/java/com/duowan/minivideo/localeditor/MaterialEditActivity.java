/*
 * Hosts the editor screen for one material item. It is opened either with a serialized item under
 * "detail" or with only an id under "bi_id", in which case the item is fetched over HTTP before
 * anything is shown. Once the item is known, initData or the detail callback runs much the same
 * steps: start a subscription or purchase check, set the title, put the edit fragment into the
 * header container, report a click event and load recommendations. onBundleReady creates the view
 * models and onContentReady attaches the status observer that sets subscriptionPassed. canProceed
 * reads that flag, and the edit fragment reaches it through MaterialEditBaseFragment to gate work
 * behind a subscription dialog, login or purchase.
 */
package com.duowan.minivideo.localeditor;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.basesdk.wup.NZ.Subscription;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.localeditor.entity.MaterialRecommendListRsp;
import com.duowan.minivideo.localeditor.request.GetMaterialDetailBinder;
import com.duowan.minivideo.localeditor.request.GetMaterialRecommendBinder;
import com.duowan.minivideo.localeditor.subscription.SubEntranceDialogFragment;
import com.duowan.minivideo.localeditor.subscription.SubscriptionStatistics;
import com.duowan.minivideo.localeditor.subscription.SubscriptionViewModel;
import com.duowan.minivideo.localeditor.util.LocalEditorUtil;
import com.duowan.minivideo.localeditor.viewmodel.PurchaseViewModel;
import com.duowan.minivideo.localeditor.widget.MaterialEditTitleLayout;
import com.duowan.minivideo.localeditor.widget.MaterialRecommendLayout;
import com.duowan.minivideo.main.R;
import com.dralavo.googlebilling.BillingManager;
import com.yy.framework.basic.AppActionbar;
import com.yy.framework.basic.BaseActivity;
import com.yy.framework.basic.BaseActivityWrapper;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.network.http.HttpMaster;
import com.yy.network.http.callback.HttpCallback;
import com.yy.network.http.respon.HttpError;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;

import java.util.List;

@Route(path = "/app/domake")
public class MaterialEditActivity extends BaseActivityWrapper {

    /**
     * The container that the edit fragment is placed into by showFragment.
     */
    private static final int headerLayoutId = R.id.header_layout;
    private MaterialRecommendLayout recommendLayout;

    /**
     * Passes the whole item under "detail", which initData checks first, so the screen shows at
     * once without a detail request.
     */
    public static void start(Context context, MaterialItem item, int listPosition, int fromFlag) {
        Intent i = new Intent(context, MaterialEditActivity.class);
        i.putExtra("detail", item);
        i.putExtra("from_flag", fromFlag);
        i.putExtra("list_position", listPosition);
        context.startActivity(i);
    }

    /**
     * Passes only the id, so initData falls through to loadFromIntent and fetches the item with
     * CACHE_NET.
     */
    public static void startById(Context context, String biId, int listPosition, int fromFlag) {
        Intent i = new Intent(context, MaterialEditActivity.class);
        i.putExtra("bi_id", biId);
        i.putExtra("from_flag", fromFlag);
        i.putExtra("list_position", listPosition);
        context.startActivity(i);
    }

    /**
     * Filled by injection in onCreate. initData reads "bi_id" straight from the intent and rereads
     * the two ints with its own defaults, replacing what was injected here.
     */
    @Autowired(name = "bi_id")
    String biId;
    @Autowired(name = "list_position")
    int listPosition;
    @Autowired(name = "from_flag")
    int fromFlag;

    @Override protected int getLayoutId() {
        return R.layout.bi_material_edit_activity;
    }

    /**
     * The view models are scoped to this activity. They must exist before onContentReady observes
     * the status and before checkSubscriptionGate, which dereferences subscriptionViewModel
     * without a null check.
     */
    @Override protected void onBundleReady(Bundle bundle) {
        recommendLayout = (MaterialRecommendLayout) findViewById(R.id.recommend_layout);
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel.class);
        purchaseViewModel = ViewModelProviders.of(this).get(PurchaseViewModel.class);
    }

    public MaterialItem getMaterialItem() {
        return materialItem;
    }

    public int getListPosition() {
        return listPosition;
    }

    @Override public void onContentReady() {
        // For status 4 it recounts subscriptions and purchased SKUs. For example, 2 subscriptions
        // and 0 purchased SKUs set subscriptionPassed to true, so the next canProceed shows the
        // dialog and blocks; 1 purchased SKU, or an empty or null list, sets it to false.
        subscriptionViewModel.getStatus().observe(this, new Observer<Integer>() {
            @Override public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                if (4 == integer) {
                    List<Subscription> list = subscriptionViewModel.getSubscriptionList().getValue();
                    subscriptionCount = list == null ? 0 : list.size();
                    unsubscribedCount = subscriptionViewModel.getPurchasedSkus().size();
                    if (subscriptionCount > 0) {
                        subscriptionPassed = unsubscribedCount <= 0;
                    } else {
                        subscriptionPassed = false;
                    }
                } else if (6 == integer) {
                    if (subscriptionViewModel.getPurchasedSkus().size() > 0) {
                        subscriptionPassed = false;
                        if (materialItem != null) {
                            SubscriptionStatistics.getInstance().reportSubscribed(materialItem.bi_name);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must come before super.onCreate so the @Autowired fields hold the route's
        // values during the base class setup.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // The slide-in from the right is paired with the slide-out used in onBackPressed and
        // goBack.
        overridePendingTransition(R.anim.slide_enter_from_right, R.anim.activity_anim_null);
    }

    @Override public void initData() {
        Intent intent = getIntent();
        // Billing is initialized here, before checkPurchase below can start a purchase or
        // subscription query.
        BillingManager.getInstance().init(this);
        // These defaults replace the injected values. A missing "from_flag" becomes 99 here, where
        // injection would have left 0.
        fromFlag = intent.getIntExtra("from_flag", 99);
        listPosition = intent.getIntExtra("list_position", 0);
        // A non-null "detail" item is shown at once. A null one falls back to fetching by "bi_id".
        // With no "detail" but a "bi_id", the item is fetched. With neither extra there is nothing
        // to edit and the screen finishes.
        if (intent.hasExtra("detail")) {
            MaterialItem item = (MaterialItem) intent.getSerializableExtra("detail");
            if (item != null) {
                this.materialItem = item;
                checkPurchase(item);
                updateTitle();
                showEditor(item);
                reportItemClick(item);
            } else {
                // 外部传入
                loadFromIntent(intent);
            }
            // On the null-item path materialItem is still null here, so this returns at once, and
            // loadDetail's success loads the recommendations later.
            loadRecommendations();
        } else if (intent.hasExtra("bi_id")) {
            // 直接根据ID构造吧
            loadFromIntent(intent);
        } else {
            finish();
        }
    }

    /**
     * Bundle keys that keep the camera and crop output paths across activity recreation.
     */
    private static final String KEY_OUTPUT_CAMERA = "extra_output_camera";
    private static final String KEY_OUTPUT_CROP = "extra_output_crop";
    /**
     * Set in loadDetail's success: true when the item's type contains "GIF".
     */
    protected boolean isGifType = false;

    private void resetState() {
    }

    /**
     * getString gives null for a missing key, so the paths are reset to null when nothing was
     * saved.
     */
    @Override protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        if (outState != null) {
            cameraOutputPath = outState.getString(KEY_OUTPUT_CAMERA);
            cropOutputPath = outState.getString(KEY_OUTPUT_CROP);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString(KEY_OUTPUT_CAMERA, cameraOutputPath);
            outState.putString(KEY_OUTPUT_CROP, cropOutputPath);
        }
    }

    /**
     * When this is true at onStop, delayedRunnable is posted 4 seconds later. onResume clears the
     * flag and cancels the post, so the runnable runs only if the user stays away for 4 seconds.
     */
    protected boolean delayedCheckPending = false;
    private long lastEventTime = -1;
    /**
     * Bound to the main looper, so delayedRunnable runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override protected void onResume() {
        super.onResume();
        delayedCheckPending = false;
        mHandler.removeCallbacks(delayedRunnable);
    }

    @Override protected void onStop() {
        super.onStop();
        if (delayedCheckPending) {
            mHandler.postDelayed(delayedRunnable, 4 * 1000);
        }
    }

    @Override protected void onDestroy() {
        // Cancels any pending delayed post so it cannot run after the activity is gone.
        mHandler.removeCallbacks(delayedRunnable);
        super.onDestroy();
    }

    private Runnable delayedRunnable = new Runnable() {
        @Override public void run() {
        }
    };

    /**
     * Request code 108 stops here. Every other result goes to the current edit fragment, if there
     * is one, since results for that fragment's requests arrive at the activity first.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108) {
            // 108 不转发给编辑Fragment
        } else {
            if (editFragment != null) {
                editFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the edit fragment sees the answers to the permission
        // requests it made.
        if (editFragment != null) {
            editFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Slide-out to the left, matching the slide-in started in onCreate.
        overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left);
    }

    @Override protected void goBack() {
        super.goBack();
        overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left);
    }

    public void scrollToTop() {
    }

    /**
     * With no author, a plain title is set, or an empty string when the name is also empty. With
     * an author, a two-line title view is built with a "provided by" subtitle. Nothing changes
     * while no item is loaded.
     */
    private void updateTitle() {
        if (materialItem != null) {
            if (TextUtils.isEmpty(materialItem.author_name)) {
                setActionBarTitle((TextUtils.isEmpty(materialItem.bi_name) ? "" : materialItem.bi_name));
            } else {
                MaterialEditTitleLayout editTitleLayout = new MaterialEditTitleLayout(this);
                editTitleLayout.setTitle((TextUtils.isEmpty(materialItem.bi_name) ? "" : materialItem.bi_name));
                editTitleLayout.setSubTitle(getString(R.string.provide_by_s, materialItem.author_name));
                setTitleView(editTitleLayout);
            }
        }
    }

    protected MaterialItem materialItem;
    /**
     * 当前编辑区域
     */
    private MaterialEditBaseFragment editFragment;

    /**
     * Switching on a null String throws, so a null bi_cate_type is turned into "" first and stored
     * back on the item. "video" and "custom" leave editFragment as it was (null on the first
     * call). Every other type, including "", gets a MaterialLocalVideoEditFragment built with the
     * current fromFlag and listPosition.
     */
    private void showEditor(MaterialItem item) {
        if (item == null) {
            return;
        }
        materialItem = item;
        if (item.bi_cate_type == null) {
            item.bi_cate_type = "";
        }
        switch (item.bi_cate_type) {
            case "video":
            case "custom":
                break;
            case "local_sdk_video":
                editFragment = MaterialLocalVideoEditFragment.newInstance(item, fromFlag, listPosition);
                break;
            default:
                editFragment = MaterialLocalVideoEditFragment.newInstance(item, fromFlag, listPosition);
        }
        if (editFragment != null) {
            showFragment(editFragment);
        }
    }

    /**
     * Skipped while the activity is not active. A fragment that is not added yet replaces whatever
     * is in the header container; an added one is only shown. commitAllowingStateLoss lets this
     * run after state is saved, at the cost of the change being lost on recreation.
     */
    private void showFragment(Fragment fragment) {
        if (!isActive()) {
            return;
        }
        resetState();
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                .replace(headerLayoutId, fragment)
                .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss();
        }
    }

    public interface EditCallback {
    }

    /**
     * 上报点击统计事件.
     */
    private void reportItemClick(MaterialItem item) {
        // Maps the category to one of three click events. Any other or null category reports
        // nothing.
        if (item != null) {
            if ("local_sdk_video".equals(item.bi_cate_type) ||
                    "video".equals(item.bi_cate_type)) {
                EventStatistics.onEvent("MaterialListVideoClick", item.bi_name);
            } else if ("normal".equals(item.bi_cate_type)
                    || "pic".equals(item.bi_cate_type)
                    || "gif".equals(item.bi_cate_type)) {
                EventStatistics.onEvent("MaterialListImgClick", item.bi_name);
            } else if ("custom".equals(item.bi_cate_type)) {
                EventStatistics.onEvent("MaterialListCustomClick", item.bi_name);
            }
        }
    }

    /**
     * Needs a loaded item with an id. The ONLY_NET policy always asks the server, with no cached
     * answer. On error the layout is hidden, and on success it is shown only when the list is
     * non-empty.
     */
    public void loadRecommendations() {
        if (materialItem == null || TextUtils.isEmpty(materialItem.bi_id)) {
            return;
        }
        GetMaterialRecommendBinder goodsListBinder = new GetMaterialRecommendBinder(
                materialItem.bi_cate_type, materialItem.bi_id);
        HttpMaster.INSTANCE.request(
                goodsListBinder, CachePolicy.ONLY_NET, new HttpCallback<MaterialRecommendListRsp>() {
                    @Override public void onError(DataFrom dataFrom, HttpError httpError) {
                        // The callback can arrive after the activity is destroyed, so views are
                        // left alone in that case.
                        if (isSessionDestroyed()) {
                            return;
                        }
                        if (dataFrom == DataFrom.Net) {
                            // Error code -10001 from the network shows the no-network toast. Other
                            // network errors are only logged, and errors from any source hide the
                            // layout.
                            if (httpError.code == -10001) {
                                ToastUtils.showToast(R.string.no_net);
                            } else {
                                MLog.error(BaseActivity.TAG, "getMaterialRecommendList error:" + httpError.toString(), "");
                            }
                        }
                        recommendLayout.setVisibility(View.GONE);
                    }

                    @Override public void onSuccess(DataFrom dataFrom, MaterialRecommendListRsp materialRecommendListRsp) {
                        if (isSessionDestroyed()) {
                            return;
                        }
                        if (materialRecommendListRsp != null && materialRecommendListRsp.list != null && materialRecommendListRsp.list.size() > 0) {
                            recommendLayout.setItems(materialRecommendListRsp.list);
                            recommendLayout.setVisibility(View.VISIBLE);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * An empty or missing id leaves nothing to load, so the screen finishes.
     */
    private void loadFromIntent(Intent intent) {
        String biId = intent.getStringExtra("bi_id");
        if (!TextUtils.isEmpty(biId)) {
            loadDetail(biId, CachePolicy.CACHE_NET);
        } else {
            finish();
        }
    }

    /**
     * 通过拍摄或者剪裁所得到的图片路径
     */
    private String cameraOutputPath;
    /**
     * Saved and restored together with cameraOutputPath under their own bundle keys.
     */
    private String cropOutputPath;

    /**
     * The loading indicator is hidden only on a network answer, so a cached answer leaves it up
     * until the network one arrives.
     */
    private void loadDetail(final String id, CachePolicy policy) {
        showLoading();
        HttpMaster.INSTANCE.request(new GetMaterialDetailBinder(id, ""), policy, new HttpCallback<MaterialItem>() {
            @Override public void onError(DataFrom dataFrom, HttpError httpError) {
                if (!isActive()) {
                    return;
                }
                hideLoading();
                // Code -10001 shows the no-network toast and keeps the screen open. Any other
                // error is logged and the screen goes back after 3000 ms.
                if (httpError.code == -10001) {
                    ToastUtils.showToast(R.string.no_net);
                } else {
                    MLog.error(BaseActivity.TAG, "loadMaterialById error:" + httpError.toString(), "");
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            goBack();
                        }
                    }, 3000);
                }
            }

            // The parameter shadows the field, so the activity's own item is reached through
            // MaterialEditActivity.this.
            @Override public void onSuccess(DataFrom dataFrom, MaterialItem materialItem) {
                if (!isActive()) {
                    return;
                }
                if (dataFrom == DataFrom.Net) {
                    hideLoading();
                }
                // An item already shown from an earlier answer is kept, so the editor is built once.
                if (materialItem != null && MaterialEditActivity.this.materialItem != null) {
                    return;
                }
                // The first non-null item runs the full setup: purchase check, GIF flag, editor,
                // title, recommendations and click report.
                if (materialItem != null) {
                    MaterialEditActivity.this.checkPurchase(materialItem);
                    MaterialEditActivity.this.isGifType = !TextUtils.isEmpty(materialItem.type) && materialItem.type.contains(
                            "GIF");
                    showEditor(materialItem);
                    updateTitle();
                    loadRecommendations();
                    // 上报点击统计
                    reportItemClick(materialItem);
                } else {
                    // A null item from the network shows an error toast. A null item from cache is
                    // ignored and waits for the network answer.
                    if (dataFrom == DataFrom.Net) {
                        ToastUtils.showToast(R.string.music_download_error);
                    }
                }
            }
        });
    }

    /**
     * 订阅相关
     */
    private SubscriptionViewModel subscriptionViewModel;
    private PurchaseViewModel purchaseViewModel;

    /**
     * Recomputed by the status observer when the status is 4. unsubscribedCount holds the number
     * of purchased SKUs.
     */
    private int subscriptionCount, unsubscribedCount;

    /**
     * 为true时拦截并弹出订阅入口.
     */
    private boolean subscriptionPassed = true;

    /**
     * Written by FocusStateListener on every focus change.
     */
    boolean focused;

    @Override
    protected void onActionBarReady(AppActionbar actionBar) {
        super.onActionBarReady(actionBar);
        actionBar.setBottomLineVisible(false);
    }

    /**
     * A needed subscription takes precedence over a per-item purchase check, and neither runs when
     * no payment is required. If the view models are still null, nothing is started.
     */
    private void checkPurchase(MaterialItem item) {
        if (subscriptionViewModel != null && LocalEditorUtil.needSubscription(item) && !LocalEditorUtil.noPaymentRequired()) {
            subscriptionViewModel.loadSubscriptionList();
        } else if (purchaseViewModel != null && LocalEditorUtil.needCheckPurchase(item)) {
            purchaseViewModel.checkPurchase(item.bi_id);
        }
    }

    /**
     * 检查订阅和购买.
     *
     * @param index 为-1时直接通过。
     * @return 能否继续。
     */
    public boolean canProceed(boolean exit, int index) {
        if (-1 == index) {
            return true;
        }
        if (checkSubscriptionGate()) {
            return false;
        }
        if (checkPurchaseGate()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true to block. It lets the call through when no payment is required, the item needs
     * no subscription, or there is no status yet. With status 4 and subscriptionPassed false it
     * also lets the call through. Any status other than 4 reloads the subscription list and blocks
     * until a later call.
     */
    private boolean checkSubscriptionGate() {
        if (LocalEditorUtil.noPaymentRequired()) {
            return false;
        }
        if (!LocalEditorUtil.needSubscription(materialItem)) {
            return false;
        }
        if (subscriptionViewModel.getStatus().getValue() == null) {
            return false;
        }
        if (4 == subscriptionViewModel.getStatus().getValue()) {
            if (!subscriptionPassed) {
                return false;
            }
            // The entrance dialog offers the first subscription in the list. A null list adds no
            // dialog but still blocks, since subscriptionPassed is true at this point.
            List<Subscription> list = subscriptionViewModel.getSubscriptionList().getValue();
            if (list != null) {
                MaterialLocalVideoEditFragment fragment;
                if (editFragment != null && editFragment.isAdded() && editFragment instanceof MaterialLocalVideoEditFragment) {
                    fragment = (MaterialLocalVideoEditFragment) editFragment;
                } else {
                    fragment = null;
                }
                final Subscription subscription = list.get(0);
                final SubEntranceDialogFragment dialogFragment = SubEntranceDialogFragment.newInstance(subscription);
                dialogFragment.setBgClickListener((v) -> onSubscribeClicked(subscription, dialogFragment, v));
                if (fragment != null) {
                    // Pauses the video so it does not keep playing under the dialog.
                    fragment.pauseVideoIfPlaying();
                }
                // commitNow adds the dialog at once, before the entrance-show event is reported.
                getSupportFragmentManager().beginTransaction()
                        .add(dialogFragment, "subFrag")
                        .show(dialogFragment)
                        .commitNowAllowingStateLoss();
                if (materialItem != null) {
                    SubscriptionStatistics.getInstance().reportEntranceShow(materialItem.bi_name);
                }
            }
            return subscriptionPassed;
        } else {
            subscriptionViewModel.loadSubscriptionList();
            return true;
        }
    }

    /**
     * Starts the purchase flow with this activity, reports the click and closes the entrance
     * dialog.
     */
    private void onSubscribeClicked(Subscription subscription, SubEntranceDialogFragment dialogFragment, View v) {
        subscriptionViewModel.purchase(subscription, this);
        if (materialItem != null) {
            SubscriptionStatistics.getInstance().reportEntranceClick(materialItem.bi_name);
        }
        dialogFragment.dismissAllowingStateLoss();
    }

    /**
     * 购买检查.
     *
     * @return true表示需要拦截（去登录或购买）
     */
    private boolean checkPurchaseGate() {
        // Returns true to block. The checks run in this order: no payment needed passes; an item
        // needing no purchase passes; a user who is not logged in is sent to login and blocked; an
        // already purchased item passes; an item still needing a purchase check starts that check
        // and blocks; otherwise a purchase is started and blocked.
        if (LocalEditorUtil.noPaymentRequired()) { // 不需要付费
            return false;
        }
        if (!LocalEditorUtil.needPurchase(materialItem)) {
            return false;
        }

        if (!AccountHelper.isLoggedIn()) {
            AccountHelper.login(this, 3);
            return true;
        }

        if (LocalEditorUtil.isMaterialPurchased(materialItem)) { // 已购买该素材
            return false;
        }

        if (LocalEditorUtil.needCheckPurchase(materialItem)) {
            purchaseViewModel.checkPurchase(materialItem.bi_id);
            return true;
        }
        if (materialItem != null) {
            purchaseViewModel.purchase(this, materialItem.bi_id, materialItem.sku_id, materialItem.gp_price, materialItem.bi_name);
            EventStatistics.onEvent("MaterialPurBtnClick", materialItem.bi_name);
        }
        return true;
    }

    /**
     * activity must be set before this listener is attached, or the first focus change throws a
     * NullPointerException.
     */
    static class FocusStateListener implements View.OnFocusChangeListener {
        MaterialEditActivity activity;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            this.activity.focused = hasFocus;
        }
    }
}
