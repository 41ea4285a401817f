/*
 * Base class for an invisible, short-lived activity. onCreate makes the window ignore touches and
 * passes any non-null launch intent to the subclass's handleIntent. It then finishes in the same
 * call, so subclasses must do all their work synchronously inside handleIntent.
 */
package com.dralavo.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 默认提供消息盒子，可自行继承实现
 */
public abstract class NotificationClickActivity extends AppCompatActivity {

  /**
   * Final, so subclasses can only customise handleIntent; finish runs even when the launch intent
   * is null and nothing is handled.
   */
  @Override
  protected final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 不接收触摸事件
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

    final Intent intent = getIntent();

    // 处理业务逻辑

    if (intent != null) {
      handleIntent(intent);
    }

    // 关闭当前activity
    finish();
  }

  /**
   * 处理intent消息，提取信息
   *
   * @param intent {@link Intent} 是上个页面传递过来的.
   */
  protected abstract void handleIntent(Intent intent);
}
