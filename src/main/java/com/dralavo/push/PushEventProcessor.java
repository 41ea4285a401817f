/*
 * Internal PushEventListener that PushClient.init installs on PushEventBus. On a token,
 * onReceiveToken saves it and bindToken builds a PushBindReq from the app identity, channel index,
 * device info and token. If that request equals the last saved one it is skipped; otherwise it is
 * saved and sent asynchronously through Retrofit, and a failed call clears the saved copy.
 * Messages go to the app's listener first, and a default notification is shown when there is no
 * listener or it declines. Clicks are only forwarded.
 */
package com.dralavo.push;

import android.app.Application;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dralavo.common.AppIdentity;
import com.dralavo.common.AppIdentityHolder;
import com.dralavo.common.ZCOMM.PushBindReq;
import com.dralavo.common.ZCOMM.UserId;
import com.dralavo.log.TaggedLogger;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ServiceName;
import com.dralavo.net.wup.converter.WupConverterFactory;
import com.dralavo.push.core.ChannelId;
import com.dralavo.push.core.PushEventListener;
import com.dralavo.push.core.PushMessage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

class PushEventProcessor implements PushEventListener {
  private static final String TAG = "PushEventProcessor";

  private Application application;
  private PushEventListener listener;
  private int notificationIcon;
  private int notificationSmallIcon;

  /**
   * Created lazily in getCommonServerApi with double-checked locking; volatile so other threads
   * see the fully built instance.
   */
  private volatile CommonServerApi commonServerApi;

  public PushEventProcessor(PushClient.Config config) {
    this.application = config.application;
    this.listener = config.listener;

    // Thrown from PushClient.init after PushStore.setApplication has already run.
    if (config.notificationIcon == 0 || config.notificationSmallIcon == 0) {
      throw new IllegalArgumentException("必须调用 PushClient.Config.notificationIcon， 且未有效资源值");
    }

    this.notificationIcon = config.notificationIcon;
    this.notificationSmallIcon = config.notificationSmallIcon;
  }

  @Override
  public void onReceiveToken(ChannelId channel, String token) {
    // Saved before binding so that reportToken can resend this token later.
    PushStore.saveToken(channel, token);
    bindToken(channel, token);

    if (listener != null) {
      listener.onReceiveToken(channel, token);
    }
  }

  @Override
  public boolean onReceiveMessage(ChannelId channel, PushMessage message) {
    // Returns true in every case, whether the app's listener or the default notification handled
    // the message.
    if (listener == null || !listener.onReceiveMessage(channel, message)) {
      sendDefaultNotification(message);
    }

    return true;
  }

  @Override
  public void onClickNotification(ChannelId channel, PushMessage message) {
    if (listener != null) {
      listener.onClickNotification(channel, message);
    }
  }

  /**
   * 公用通知栏
   */
  private void sendDefaultNotification(PushMessage message) {
    // A message without a title produces no notification; the description is optional.
    if (TextUtils.isEmpty(message.title)) {
      TaggedLogger.error(TAG, "sendDefaultNotification fail: title empty. channel=%s id=%s",
          message.channel.name, message.id);
      return;
    }

    NotificationCompat.Builder builder = PushStore.buildNotification(
        application, message, DefaultNotificationClickActivity.class, notificationSmallIcon, notificationIcon);

    // 标题
    builder.setContentTitle(message.title);
    // 文字内容
    if (!TextUtils.isEmpty(message.description)) {
      builder.setContentText(message.description);
    }

    // 发出通知
    NotificationManagerCompat.from(application).notify(
        (message.notifyId <= 0 ? 10086 : message.notifyId), builder.build());
  }

  /**
   * 上报token
   */
  void reportToken(ChannelId id) {
    String token = PushStore.getToken(id);

    // Covers both a null token (never saved) and an empty string.
    if (TextUtils.isEmpty(token)) {
      TaggedLogger.info(TAG, "reportToken token为空 不上报 channel=%s", id.name);
    } else {
      bindToken(id, token);
    }
  }

  private void bindToken(ChannelId channelId, String token) {
    PushBindReq request = buildBindRequest(channelId, token);

    // Identical token and identity data produce an equal request, so re-reporting an unchanged
    // token sends nothing.
    if (request.equals(PushStore.getBindRequest(channelId))) {
      // 重复的，直接返回
      TaggedLogger.error(TAG, "pushBind same request, don't work channel=%s", channelId.name);
      return;
    }

    // The request is saved before sending. A failed call clears it, so a later identical request is
    // sent again.
    PushStore.saveBindRequest(channelId, request);

    commonServerApi = getCommonServerApi();
    commonServerApi.pushBind(request).enqueue(new PushBindCallback(channelId));
  }

  private CommonServerApi getCommonServerApi() {
    if (commonServerApi == null) {
      synchronized (this) {
        if (commonServerApi == null) {
          // On the first bind this throws when the Retrofit instance lacks WupConverterFactory.
          // The exception leaves bindToken after the request has already been saved.
          checkRetrofit();
          commonServerApi = AppIdentityHolder.getRetrofit().create(CommonServerApi.class);
        }
      }
    }

    return commonServerApi;
  }

  private void checkRetrofit() {
    List<Converter.Factory> factories = AppIdentityHolder.getRetrofit().converterFactories();

    boolean ok = false;
    for (Converter.Factory f : factories) {
      if (f instanceof WupConverterFactory) {
        ok = true;
        break;
      }
    }

    if (!ok) {
      throw new IllegalArgumentException("PushClient 配置的retrofit 必须设置 WupConverterFactory");
    }
  }

  /**
   * Built fresh on every call. iPlatform carries the channel's index, which keeps each channel's
   * request distinct even when the other fields match.
   */
  private PushBindReq buildBindRequest(ChannelId channelId, String token) {
    AppIdentity app = AppIdentityHolder.getAppIdentity();

    UserId userId = new UserId();

    userId.iAppId = app.versionCode;
    userId.lUid = app.installTime;
    userId.sCountry = app.channel;
    userId.sGuid = app.packageName;
    userId.sVersion = app.versionName;

    PushBindReq request = new PushBindReq();
    request.tId = userId;

    request.iPlatform = channelId.index;
    request.sDeviceToken = token;
    request.sMobileInfo = PushStore.getDeviceInfo();

    return request;
  }

  /**
   * A failure clears the saved request; both outcomes are logged. The response body is the server
   * result code and may be null.
   */
  private static class PushBindCallback implements Callback<Integer> {
    private ChannelId channelId;

    public PushBindCallback(ChannelId s) {
      this.channelId = s;
    }

    @Override
    public void onResponse(Call<Integer> call, Response<Integer> response) {
      TaggedLogger.info(TAG, "pushBind onResponse channel=%s resultCode=%d", channelId.name, response.body());
      // Only a non-2xx HTTP response clears the saved request; a 2xx is kept whatever result code
      // the body holds.
      if (!response.isSuccessful()) {
        PushStore.saveBindRequest(channelId, new PushBindReq());
      }
    }

    @Override
    public void onFailure(Call<Integer> call, Throwable t) {
      TaggedLogger.info(TAG, t, "pushBind onFailure channel=%s", channelId.name);
      // Storing an empty request makes the next bind with the same data differ from the stored
      // one, so it is sent again.
      PushStore.saveBindRequest(channelId, new PushBindReq());
    }
  }

  /**
   * Retrofit service whose WUP service and function names come from the annotations; every call
   * posts to the root path.
   */
  private interface CommonServerApi {
    @ServiceName("commui")
    @FuncName("pushBind")
    @POST("/")
    Call<Integer> pushBind(@Body PushBindReq pushBindReq);
  }
}
