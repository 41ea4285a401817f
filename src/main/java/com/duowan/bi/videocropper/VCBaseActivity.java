/*
 * Base activity that checks its inputs before building the screen. onCreate calls checkArguments
 * and, only when it returns true, calls setupViews and then loadData with the same saved state, so
 * views exist before data is loaded; otherwise the activity finishes at once. showToast shows a
 * short toast from either a string or a string resource id.
 */
package com.duowan.bi.videocropper;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

public abstract class VCBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (checkArguments(savedInstanceState)) {
            setupViews(savedInstanceState);
            loadData(savedInstanceState);
        } else {
            finish();
        }

    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }


    /**
     * 检查参数
     *
     * @param savedInstanceState 状态
     * @return 参数是否可用
     */
    protected abstract boolean checkArguments(@Nullable Bundle savedInstanceState);

    /**
     * 初始化布局
     *
     * @param savedInstanceState 状态
     */
    protected abstract void setupViews(@Nullable Bundle savedInstanceState);

    /**
     * 加载数据
     *
     * @param savedInstanceState 状态
     */
    protected abstract void loadData(@Nullable Bundle savedInstanceState);
}
