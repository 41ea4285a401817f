/*
 * Hosts MaterialMainFragment on a screen reachable through the router and passes it an
 * image-progress mode taken from the launching intent. start() opens the screen for a result with
 * that mode as an extra. onBundleReady reads the mode again, defaulting to 2, and adds the
 * fragment only on a fresh start. When a child screen returns OK with request code 0 and mode 1,
 * the activity hands that result to its own caller and closes.
 */
package com.duowan.minivideo.materiallibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.minivideo.main.R;
import com.yy.framework.basic.AppActionbar;
import com.yy.framework.basic.BaseActivityWrapper;

@Route(path = "/app/materiallibrarymain")
public class MaterialMainActivity extends BaseActivityWrapper {

    @Autowired(name = MaterialMainFragment.EXT_IMAGE_PROGRESS)
    public int imageProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.bi_me_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so imageProgress already holds the intent value
        // while the base class does its creation work.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    public static void start(Activity activity, int imageProgress, int requestCode) {
        // A null activity is ignored and nothing is launched.
        if (null != activity) {
            Intent intent = new Intent(activity, MaterialMainActivity.class);
            intent.putExtra(MaterialMainFragment.EXT_IMAGE_PROGRESS, imageProgress);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected boolean init() {
        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && null != data) {
            // A missing extra defaults to 2, which fails the mode-1 check below, so such results
            // are not forwarded.
            int imageProgress = data.getIntExtra(MaterialMainFragment.EXT_IMAGE_PROGRESS, 2);
            if (0 == requestCode && 1 == imageProgress) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onContentReady() {

    }

    @Override
    protected void onActionBarReady(AppActionbar appActionbar) {
        super.onActionBarReady(appActionbar);
        appActionbar.setBottomLineVisible(false);
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        imageProgress = getIntent().getIntExtra(MaterialMainFragment.EXT_IMAGE_PROGRESS, 2);
        // On recreation with saved state, the fragment manager restores the existing fragment, so
        // a new one is added only on first creation and no duplicate is stacked.
        if (savedInstanceState == null) {
            MaterialMainFragment fragment = MaterialMainFragment.newInstance(imageProgress);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_fl, fragment, MaterialMainFragment.class.getSimpleName());
            ft.commit();
        }
        getAppActionBar().setTitle(getResources().getString(R.string.main_pic_tab_title));
    }
}
