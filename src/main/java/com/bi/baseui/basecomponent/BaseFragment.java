/*
 * Base fragment that subscribes to the event bus in onCreate and unsubscribes in onDestroy; its
 * binder delivers UserRefreshMessage to onLoginSuc. A single LoadingDialog is built on first use
 * and reused, and each show first dismisses any copy already attached. Toasts appear only while
 * the fragment is resumed, and each one cancels the previous toast. onDestroy also dismisses the
 * loading dialog and disposes Rx subscriptions.
 */
package com.bi.baseui.basecomponent;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bi.baseapi.user.UserRefreshMessage;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.baseui.R;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.baseui.utils.ToastUtils;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;

public class BaseFragment extends com.trello.rxlifecycle3.components.support.RxFragment {

  private LoadingDialog loadingDialog;
  private Toast toast;

  /**
   * Package-private; disposeSubscriptions disposes it in onDestroy when it has been set.
   */
  io.reactivex.disposables.CompositeDisposable disposables;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus2.SlyBus.subscribe(this);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * super.onDestroy runs first; the bus subscription, the loading dialog and Rx subscriptions are
   * released afterwards.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus2.SlyBus.unSubscribe(this);
    dismissLoading();
    disposeSubscriptions();

  }

  /**
   * Any dialog still attached is dismissed before it is shown again. The dialog is built only
   * once, so its outside-touch setting is the one used at first build.
   */
  public synchronized void showLoading() {
    hideLoadingDialog();
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog.Builder().canceledOnTouchOutside(false).build();
    }
    loadingDialog.show(getActivity());
  }

  /**
   * cancelable takes effect only when no dialog exists yet; once one has been built, its original
   * outside-touch setting is kept.
   */
  public synchronized void showLoadingCancelable(boolean cancelable) {
    hideLoadingDialog();
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog.Builder().canceledOnTouchOutside(cancelable).build();
    }
    loadingDialog.show(getActivity());
  }

  /**
   * Does nothing until a dialog has been created.
   */
  public synchronized void dismissLoading() {
    if (loadingDialog == null) {
      return;
    }
    hideLoadingDialog();
  }

  private void hideLoadingDialog() {
    // A dialog that was never shown, or was dismissed already, has no fragment manager to leave;
    // one whose add is still pending has it, though it is not added yet.
    if (loadingDialog == null || loadingDialog.getFragmentManager() == null) {
      return;
    }
    loadingDialog.dismissAllowingStateLoss();
  }

  public void showToastResId(int resId) {
    showToastResIdWithDuration(resId, Toast.LENGTH_SHORT);
  }

  public void showToastResIdWithDuration(int resId, int duration) {
    showToastResIdGravity(resId, duration, false);
  }

  /**
   * Does nothing unless the fragment is resumed. Otherwise the previous toast is cancelled and a
   * new styled one is built; isCenter centres it with zero offset.
   */
  public void showToastResIdGravity(int resId, int duration ,boolean isCenter) {
    if (this.isResumed()) {
      if (toast != null) {
        toast.cancel();
      }
      toast = ToastUtils.applyStyle(Toast.makeText(getContext(), resId , duration));
      if (isCenter){
        toast.setGravity(Gravity.CENTER, 0, 0);
      }
      toast.show();
    }
  }

  public void showToast(String msg) {
    showToastWithDuration(msg, Toast.LENGTH_SHORT);
  }

  /**
   * Same rules as showToastResIdGravity, for a text message at default gravity.
   */
  public void showToastWithDuration(String msg, int duration) {
    if (!this.isResumed()) {
      return;
    }
    if (toast != null) {
      toast.cancel();
    }
    toast = ToastUtils.applyStyle(Toast.makeText(getContext(), msg , duration));
    toast.show();
  }
  /**
   * Returns the network state; the warning toast appears only if the fragment is resumed.
   */
  public boolean checkNetwork() {
    boolean hasNetwork = NetworkUtils2.isNetworkAvailable(getContext());
    if (!hasNetwork) {
      showToastResIdWithDuration(R.string.str_network_not_capable, Toast.LENGTH_SHORT);
    }
    return hasNetwork;
  }

  /**
   * False while the host activity is finishing, and on API 17+ also false once it is destroyed.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public boolean isActivityAlive() {
    if (getActivity().isFinishing()) {
      return false;
    }
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !getActivity().isDestroyed() : true;
  }


  /**
   * Empty hook that the binder calls for each UserRefreshMessage while the fragment is subscribed.
   */
  @MessageBinding
  public void onLoginSuc(UserRefreshMessage msg) {
  }

  public void disposeSubscriptions() {
    if (disposables != null) {
      disposables.dispose();
    }
  }
}
