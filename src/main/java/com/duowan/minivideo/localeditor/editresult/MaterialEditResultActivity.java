/*
 * Shows the outcome of a material edit and offers share buttons. start packs the item, video path
 * and image paths into extras. onBundleReady reads them back and checks whether each share app is
 * installed, enabling or disabling its icon. initData picks a result fragment from resultType;
 * because it reads resultType, it depends on onBundleReady having run first. Share taps go through
 * onViewClick, which checks installation (and, for one target, network), then calls the fragment's
 * prepareShare and logs the share. Back presses and activity results are passed on to the
 * fragment.
 */
package com.duowan.minivideo.localeditor.editresult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.basesdk.util.AppFileUtils;
import com.duowan.minivideo.localeditor.entity.GetImageRsp;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.main.R;
import com.yy.commonutil.util.ToastUtils;
import com.yy.commonutil.util.network.NetworkStatus;
import com.yy.framework.basic.AppActionbar;
import com.yy.framework.basic.BaseActivityWrapper;

import java.util.ArrayList;
import java.util.List;

public class MaterialEditResultActivity extends BaseActivityWrapper {


    private MaterialItem materialItem;
    /**
     * If the extra is missing, this stays 0, and initData then creates no fragment and finishes.
     */
    private int resultType = 0;
    /**
     * 99 is used when the "from_flag" extra is absent.
     */
    private int fromFlag = 99;
    private long momentId = -1;
    private GetImageRsp imageRsp;
    private boolean isClientEdit = false;

    private MaterialEditResultBaseFragment resultFragment;
    private List<String> imagePaths;
    private String mVideoPath;

    /**
     * These default to true and are overwritten by the install checks in onBundleReady.
     */
    protected boolean facebookInstalled = true;
    protected boolean instagramInstalled = true;
    protected boolean whatsappInstalled = true;

    /**
     * Disposed in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private boolean pendingFlag = false;

    public interface ResultCallback {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bi_material_edit_result_activity;
    }

    @Override
    protected void onActionBarReady(AppActionbar actionBarWrapper) {
        super.onActionBarReady(actionBarWrapper);

        actionBarWrapper.setBottomLineVisible(false);

        actionBarWrapper.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        actionBarWrapper.getTitleTv().setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        // Each fallback value matches the field's initial value.
        resultType = getIntent().getIntExtra("ext_result_type", 0);
        momentId = getIntent().getLongExtra("ext_moment_id", -1L);
        imageRsp = (GetImageRsp) getIntent().getSerializableExtra("ext_img_rsp");
        materialItem = (MaterialItem) getIntent().getSerializableExtra("ext_material_item");
        isClientEdit = getIntent().getBooleanExtra("is_client_edit", false);
        fromFlag = getIntent().getIntExtra("from_flag", 99);
        mVideoPath = getIntent().getStringExtra("ext_video_path");
        imagePaths = getIntent().getStringArrayListExtra("ext_image_paths");

        // Each check looks up and casts its icon view with findViewById, so the layout must
        // already contain facebook_iv, whatsapp_iv and instagram_iv.
        initFacebookState();
        initWhatsappState();
        initInstagramState();

        initResultView(resultType);
    }

    @Override
    public void initData() {
        // Types 0 and 1 leave resultFragment null, so the activity finishes. Type 2, and any
        // unknown type, get the local video result fragment.
        switch (resultType) {
            case 0:
            case 1:
                break;
            case 2:
                resultFragment = MaterialLocalVideoResultFragment.newInstance(materialItem, fromFlag, mVideoPath);
                break;
            default:
                resultFragment = MaterialLocalVideoResultFragment.newInstance(materialItem, fromFlag, mVideoPath);
                break;
        }
        if (resultFragment != null){
            // commitAllowingStateLoss lets the add go through even after state has been saved. The
            // cost is that the transaction may not be restored.
            getSupportFragmentManager().beginTransaction().add(R.id.header_layout, resultFragment).commitAllowingStateLoss();
            // A null item gives an empty title.
            setActionBarTitle(materialItem != null ? materialItem.bi_name : "");
        } else {
            finish();
        }
    }

    @Override
    protected void onContentReady() {
        // All four share buttons use one handler, which branches on the view id.
        findViewById(R.id.share_facebook).setOnClickListener(this::onViewClick);
        findViewById(R.id.share_whatsapp).setOnClickListener(this::onViewClick);
        findViewById(R.id.share_instagram).setOnClickListener(this::onViewClick);
        findViewById(R.id.share_others).setOnClickListener(this::onViewClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * This always sets result type 2 and client edit to true. images must not be null, because it
     * is copied into the ArrayList that putExtra requires.
     */
    public static void start(Context context, MaterialItem item, int fromFlag, String videoPath, int position, List<String> images) {
        Intent intent = new Intent(context, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", 2);
        intent.putExtra("ext_moment_id", -1L);
        intent.putExtra("ext_material_item", item);
        intent.putExtra("is_client_edit", true);
        intent.putExtra("from_flag", fromFlag);
        intent.putExtra("ext_video_path", videoPath);
        intent.putExtra("ext_list_pos", position);
        intent.putExtra("ext_image_paths", new ArrayList<>(images));
        context.startActivity(intent);
    }

    private void initResultView(int resultType) {
    }

    /**
     * Each app-specific button first needs its app installed, or a toast is shown. Only the
     * facebook branch also rejects a network type of -1. The "others" button has no checks. When a
     * branch passes, the share is logged even if there is no fragment.
     */
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.share_facebook) {
            if (!facebookInstalled) {
                ToastUtils.error(getString(R.string.str_facebook_is_not_installed));
            } else if (NetworkStatus.getNetworkType() == -1) {
                ToastUtils.error(R.string.net_null);
            } else {
                if (resultFragment != null) {
                    resultFragment.prepareShare(v);
                }
                reportShare(materialItem, "facebook");
            }
        } else if (id == R.id.share_whatsapp) {
            if (!whatsappInstalled) {
                ToastUtils.error(getString(R.string.str_whatsapp_is_not_installed));
            } else {
                if (resultFragment != null) {
                    resultFragment.prepareShare(v);
                }
                reportShare(materialItem, "whatsapp");
            }
        } else if (id == R.id.share_instagram) {
            if (!instagramInstalled) {
                ToastUtils.error(getString(R.string.str_instagram_is_not_installed));
            } else {
                if (resultFragment != null) {
                    resultFragment.prepareShare(v);
                }
                reportShare(materialItem, "instagram");
            }
        } else if (id == R.id.share_others) {
            if (resultFragment != null) {
                resultFragment.prepareShare(v);
            }
            reportShare(materialItem, "other");
        }
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The fragment is told about the back press only when isBackHandled() is true. The
        // activity's default back handling runs either way.
        if (resultFragment != null && resultFragment.isBackHandled()) {
            resultFragment.onBackPressed();
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded after super, and only when a fragment was created.
        if (resultFragment != null) {
            resultFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The icon is disabled when the package is absent. onViewClick then shows a not-installed
     * toast instead of sharing.
     */
    private void initFacebookState() {
        facebookInstalled = AppFileUtils.isAppInstalled(this,"com.facebook.katana");
        ((ImageView)findViewById(R.id.facebook_iv)).setEnabled(facebookInstalled);
    }

    private void initWhatsappState() {
        whatsappInstalled = AppFileUtils.isAppInstalled(this,"com.whatsapp");
        ((ImageView)findViewById(R.id.whatsapp_iv)).setEnabled(whatsappInstalled);
    }

    private void initInstagramState() {
        instagramInstalled = AppFileUtils.isAppInstalled(this,"com.instagram.android");
        ((ImageView)findViewById(R.id.instagram_iv)).setEnabled(instagramInstalled);
    }

    /**
     * Nothing is logged when the item is null or the target is empty.
     */
    private void reportShare(MaterialItem materialItem, String shareTo) {
        if (materialItem != null && !TextUtils.isEmpty(shareTo)) {
            EventStatistics.onEventWithExtra("MaterialEditSuccessShare", materialItem.bi_name, shareTo);
        }
    }
}
