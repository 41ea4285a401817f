/*
 * Test room screen opened from the debug screen. start launches it with an explicit class intent,
 * and onCreate keeps the activity itself as its context. initView sets up the toolbar and routes
 * the bottom button's clicks to onClick. The screen's layout is supplied by getLayoutId.
 */
package com.ai.fly.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.ai.fly.base.ILoadingView;
import com.ai.fly.biz.base.BizBaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFlyTestRoomActivity extends BizBaseActivity implements View.OnClickListener {

    private Context context;

    private Button enterButton;
    private final int firstRequestCode = 1000;

    private final int secondRequestCode = 999;

    private byte[] firstBuffer = null;
    private byte[] secondBuffer = null;
    public static void start(Context context) {
        Intent intent = new Intent();
        // setClass gives the same explicit target as the Intent(context, class) constructor used
        // by the other screens.
        intent.setClass(context, VFlyTestRoomActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Runs the base setup first, then looks up views in the layout returned by getLayoutId.
        super.initView(savedInstanceState);
        enterButton = findViewById(R.id.bottom_btn1);
        enterButton.setOnClickListener(this);

        Toolbar toolbar = findViewById(R.id.toolbarView);
        setupToolbar(toolbar);

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @NotNull
    protected ILoadingView createLoadingView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_room_activity;
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

}
