/*
 * Bridge screen before RecordActivity. Below Lollipop it shows a loading dialog that cannot be
 * cancelled, installs MultiDex on a separate thread, and then launches the recorder; on Lollipop
 * and above it launches at once. Launching marks the dex step done on SodaApplication, starts
 * RecordActivity in a new task, finishes this screen and ends the process.
 */
package com.duowan.minivideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.supervideo.R;
import com.yy.mobile.util.log.MLog;

/** 安装 multidex 的过场动画界面*/
public class InstallMultiDexActivity extends Activity {

    Dialog loadingDialog; // 加载动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MLog.info(InstallMultiDexActivity.class.getSimpleName(), "InstallMultiDexActivity onCreate");

        super.onCreate(savedInstanceState);
        // Lollipop and later load all dex files natively, so no install step is needed there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            installMultiDex();
        } else {
            launchRecordActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent skips any install and launches directly.
        launchRecordActivity();
    }

    private void installMultiDex(){
        showLoadingDialog();

        // 单独起一个线程安装 multidex
        Thread thread = new Thread("MultiDex.install()"){
            @Override
            public void run() {
                Log.i("InstallMultiDexActivity", "install multidex");
                // 安装 multidex
                MultiDex.install(getApplication());
                // 安装完毕后，重启 record activity
                launchRecordActivity();

            }
        };
        thread.start();

    }

    /* 加载框 */
    private void showLoadingDialog() {
        // dismiss当前的加载框
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // 创建一个动态加载框
        loadingDialog = new Dialog(this, R.style.MiniLoadingDialog);
        // Not cancelable, so the back key can't close it while the install thread runs.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.layout_install_loading);
        loadingDialog.show();
        // The size is set after show(): 100 dp converted with the system density. For example, a
        // density of 3.0 gives a 300 × 300 px window.
        WindowManager.LayoutParams attributes = loadingDialog.getWindow().getAttributes();
        float f = Resources.getSystem().getDisplayMetrics().density;
        attributes.gravity = Gravity.CENTER;
        attributes.width = (int) (100 * f);
        attributes.height = (int) (100 * f);
        loadingDialog.getWindow().setAttributes(attributes);
    }

    private void dismissLoadingDialog()
    {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void launchRecordActivity() {

        // The application must be a SodaApplication, or the cast below throws.
        dismissLoadingDialog();

        // 标记 multidex 安装成功
        ((SodaApplication) getApplication()).markDexOptDone(getApplication());

        // 重启 Record Activity
        Intent intent = new Intent();
        // CLEAR_TOP with SINGLE_TOP reuses an existing RecordActivity instance and drops
        // activities above it. NO_ANIMATION and overridePendingTransition(0, 0) remove the
        // transitions.
        intent.setClassName(getPackageName(), RecordActivity.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);

        // Ends the whole process after the start request, so nothing after a call to
        // launchRecordActivity runs.
        System.exit(0);
    }
}
