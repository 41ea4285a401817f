/*
 * Shows the material list for one category opened through ARouter. onCreate injects type and title
 * before super.onCreate, and onBundleReady then builds the list fragment from those fields and
 * sets the action bar title.
 */
package com.duowan.minivideo.localeditor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.minivideo.main.R;
import com.yy.framework.basic.AppActionbar;
import com.yy.framework.basic.BaseActivityWrapper;

/**
 * 素材列表Activity
 * 接收从 ARouter 传来的参数，创建素材列表
 */
@Route(path = "/app/clist")
public class MaterialListActivity extends BaseActivityWrapper {

    @Autowired(name = "cid")
    public String type;
    @Autowired(name = "ctitle")
    public String title;

    @Override protected int getLayoutId() {
        return R.layout.bi_material_list_activity;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override  protected void onActionBarReady(AppActionbar actionBar){
        super.onActionBarReady(actionBar);
        actionBar.setBottomLineVisible(false);
    }

    @Override public void onBundleReady(Bundle savedInstanceState) {
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // existing one, so adding it again would stack a second list.
        if (null == savedInstanceState) {
            MaterialListFragment fragment = MaterialListFragment.newInstance(type, title);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.material_fl, fragment, MaterialListFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
        // Runs on every start, including after recreation. A null or empty title shows as blank.
        getAppActionBar().setTitle(!TextUtils.isEmpty(title) ? title : "");
    }

    @Override
    protected boolean init() {
        return true;
    }

    @Override public void initData() {

    }

    @Override public void onContentReady() {

    }
}
