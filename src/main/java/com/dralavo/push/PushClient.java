/*
 * Static entry point of the push module; init must run first, and only in the main process. It
 * stores the Application in PushStore, builds a PushEventProcessor, and registers it as the
 * PushEventBus listener. It then publishes every configured channel and starts a thread that calls
 * each channel's init and replaces the list with only the channels that succeeded.
 * handleNotificationClick and token reporting read the volatile channels field. That field is only
 * ever swapped for a whole unmodifiable list, so a reader sees either the old list or the new one.
 */
package com.dralavo.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.annotation.DrawableRes;

import com.dralavo.log.TaggedLogger;
import com.dralavo.push.core.PushChannel;
import com.dralavo.push.core.PushEventBus;
import com.dralavo.push.core.PushEventListener;
import com.dralavo.push.core.PushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushClient {
  private static final String TAG = "PushClient";

  private static volatile PushEventProcessor processor;
  /**
   * Starts empty, so clicks or reports before init find no channels.
   */
  private static volatile List<com.dralavo.push.core.PushChannel> channels = Collections.emptyList();

  public static class Config {
    PushEventListener listener;
    Application application;
    /**
     * Keyed by each channel id's name, which is why two channels with the same name cannot both be
     * registered.
     */
    private Map<String, PushChannel> channels = new HashMap<>(2);

    @DrawableRes
    int notificationIcon;
    @DrawableRes
    int notificationSmallIcon;

    public Config(Application application) {
      this.application = application;
    }

    public void addChannel(com.dralavo.push.core.PushChannel channel) {
      // Because put runs before the check, a duplicate name throws, but by then the map already
      // holds the newer channel.
      com.dralavo.push.core.PushChannel existedChannel = channels.put(channel.getId().name, channel);
      if (existedChannel != null) {
        throw new IllegalStateException(String.format("推送通道 %s 已经添加过，不可重复添加", channel.getId().name));
      }
    }

    public void setListener(PushEventListener listener) {
      this.listener = listener;
    }

    /**
     * 设置通知栏图标
     *
     * @param notificationIcon 通知小图标
     * @param notificationSmallIcon  通知大图标
     */
    public void setNotificationIcon(@DrawableRes int notificationIcon, @DrawableRes int notificationSmallIcon) {
      // PushStore.buildNotification uses notificationSmallIcon as the status-bar small icon and
      // notificationIcon as the large bitmap. Both must be nonzero, or the PushEventProcessor
      // constructor throws during init.
      this.notificationIcon = notificationIcon;
      this.notificationSmallIcon = notificationSmallIcon;
    }
  }

  /**
   * 初始化
   *
   * @return true 成功，false 非主进程
   */
  public static boolean init(PushClient.Config config) {
    // Returns with nothing set up, so in other processes processor stays null and channels stays
    // empty.
    if (!isMainProcess(config.application)) {
      // 非主进程
      return false;
    }

    // 保存全局上下文
    PushStore.setApplication(config.application);

    // 构建内部处理中心
    processor = new PushEventProcessor(config);

    // 将渠道对象隔离
    List<PushChannel> channels = new ArrayList<>(config.channels.size());
    // The processor is registered before any channel is initialised, so tokens or messages a
    // channel emits during its async init already reach it.
    PushEventBus.getInstance().setListener(processor);

    // 收集渠道
    for (PushChannel channel : config.channels.values()) {
      channels.add(channel);
    }

    // 生成渠道列表
    PushClient.channels = Collections.unmodifiableList(channels);

    initChannelsAsync(config);

    return true;
  }

  private static void initChannelsAsync(final Config config) {
    // 异步启用
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (config == null) {
          return;
        }

        List<PushChannel> channels = new ArrayList<>(config.channels.size());

        // 初始化渠道
        for (PushChannel channel : config.channels.values()) {
          // channel.init runs on this background thread, not the caller's; a channel is kept only
          // when init returns true.
          if (channel.init(config.application)) {
            channels.add(channel);
            TaggedLogger.info(TAG, "pushChannel %s enable", channel.getId().name);
          } else {
            TaggedLogger.info(TAG, "pushChannel %s disable", channel.getId().name);
          }
        }

        // 生成已激活渠道列表
        PushClient.channels = Collections.unmodifiableList(channels);
      }
    }).start();
  }

  /**
   * 检查当前点击通知事件是否是由当前模块发起，并对当前事件进行统一处理
   *
   * @param intent Receiver 对象接收到点击通知事件的intent对象
   *
   * @return true click事件是做对应的消息处理 false 不是本处理 可以继续寻找其他处理方案
   */
  public static boolean handleNotificationClick(Intent intent) {
    // Returns at the first channel whose parse yields a message, so at most one channel handles a
    // click. The order follows the HashMap's values, not the order in which channels were added.
    for (PushChannel channel : channels) {
      PushMessage event = channel.parseSystemNotification(intent);

      if (event != null) {
        TaggedLogger.info(TAG, "chanel=%s consume this notification click event", channel.getId().name);
        PushEventBus.getInstance().post(channel.getId(), 3, event);
        return true;
      }
    }

    return false;
  }

  /**
   * 在后台线程上报token
   */
  public static void reportTokensInBackground() {
    // Each call starts a new thread; the calls have no locking, so overlapping calls can bind the
    // same channel concurrently.
    new Thread(new Runnable() {
      @Override
      public void run() {
        reportTokens();
      }
    }).start();
  }

  /**
   * 上报token
   */
  static void reportTokens() {
    reportAllTokens();
  }

  private static void reportAllTokens() {
    // Null before init, or in a non-main process, in which case nothing is reported.
    if (processor == null) {
      return;
    }

    // 同步上报
    for (PushChannel channel : channels) {
      // reportToken uses the stored token and skips channels with none saved yet.
      processor.reportToken(channel.getId());
    }
  }

  /**
   * 是否为主进程
   *
   * @return the boolean
   */
  private static boolean isMainProcess(Application application) {
    try {
      ActivityManager am =
          (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
      if (am == null) {
        return false;
      }

      // If this list is null, the loop below throws inside the try, the exception is caught, and
      // the method returns false.
      List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
      String mainProcessName = application.getPackageName();
      int myPid = Process.myPid();
      for (ActivityManager.RunningAppProcessInfo info : processes) {
        // The main process is the one whose name equals the package name; matching the pid as well
        // restricts the check to this process.
        if (info.pid == myPid && mainProcessName.equals(info.processName)) {
          return true;
        }
      }
    } catch (Exception e) {
      TaggedLogger.error(TAG, e, "isMainProcess fail");
    }

    return false;
  }
}
