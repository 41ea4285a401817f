/*
 * Base class for one user input of a video edit: subclasses build their view, bind an InputBean,
 * and run an attached ProcessStep chain whose result goes to an OnHandleListener. The constructor
 * allots two request codes from a shared counter, then calls initViews and initListeners;
 * setInputBean later calls bindData. The handle methods do nothing until both setProcessStep and
 * setHandleListener have been called. The loading dialog needs setFragment to reach an activity.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.dialog.VeLoadingDialog;
import com.dralavo.mediaprocessing.IMediaPicker;

import java.io.Serializable;
import java.util.Map;

/**
 * The component to set one user input about video editing.
 */

public abstract class InputComponent<T extends Serializable> {

    /**
     * Shared by every instance; each constructor takes the next two values as its request codes.
     */
    private static short requestCodeSeed = 501;
    /**
     * Start val when request code can be used.
     */
    private short firstRequestCode, secondRequestCode;

    private final int position;

    private Context appContext;

    private Fragment fragment;

    private InputBean inputBean;

    private ProcessStep processStep;

    private OnHandleListener handleListener;

    private String content;

    private IMediaPicker mediaPicker;

    /**
     * Extras about key value pairs.
     */
    private Map<String, Object> extras;

    /**
     * 素材id
     */
    public String materialId;

    /**
     * 素材名称
     */
    public String materialName;

    /**
     * constructor.
     *
     * @param context The context object.
     * @param parent  The parent {@link ViewGroup} to hold the view of this component.
     */
    InputComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        appContext = context.getApplicationContext();
        this.position = position;
        // Keeps codes within short range: once the seed reaches 31767 it restarts at 501. For
        // example, seed 501 gives codes 501 and 502 and leaves the seed at 503.
        if (requestCodeSeed + 1000 >= 32767) {
            requestCodeSeed = 501;
        }
        firstRequestCode = requestCodeSeed++;
        secondRequestCode = requestCodeSeed++;
        // These abstract calls run before the subclass constructor body and its field
        // initializers. So a subclass must not rely on its own initialized fields here, and a
        // field assigned in initViews must have no initializer.
        initViews(appContext, parent);
        initListeners(appContext);
    }

    /**
     * 实现子类自己的初始化view
     *
     * @param context The context object.
     * @param parent  The parent {@link ViewGroup} to hold the view of this component.
     */
    abstract void initViews(@NonNull Context context, @NonNull ViewGroup parent);

    /**
     * 初始化事件功能
     *
     * @param context The context object.
     */
    abstract void initListeners(@NonNull Context context);

    public abstract View getView();

    public abstract boolean onBackPressed(boolean fromBottomBack);

    public void onDestroy() {

    }

    public final Context getAppContext() {
        return appContext;
    }

    public short getFirstRequestCode() {
        return firstRequestCode;
    }

    public short getSecondRequestCode() {
        return secondRequestCode;
    }

    public int getPosition() {
        return position;
    }

    public void setInputBean(@NonNull InputBean inputBean) {
        this.inputBean = inputBean;
        // The bean is stored before bindData, so subclasses can call getInputBean while binding.
        bindData(inputBean);
    }

    public InputBean getInputBean() {
        return inputBean;
    }

    public void setMaterial(@NonNull String materialId, @NonNull String materialName) {
        this.materialId = materialId;
        this.materialName = materialName;
    }

    abstract void bindData(@NonNull InputBean inputBean);

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @CallSuper
    public void setFragment(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setMediaPicker(@NonNull IMediaPicker mediaPicker) {
        this.mediaPicker = mediaPicker;
    }

    public IMediaPicker getMediaPicker() {
        return mediaPicker;
    }

    public void setExtras2(@NonNull Map<String, Object> extras) {
        this.extras = extras;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setProcessStep(@NonNull ProcessStep processStep) {
        this.processStep = processStep;
    }

    public void setHandleListener(@NonNull OnHandleListener listener) {
        this.handleListener = listener;
    }

    /**
     * Runs {@link #processStep} with the foreground flag off.
     */
    void handleInBackground() {
        ProcessStep step = processStep;
        OnHandleListener listener = handleListener;
        if (step == null) {
            return;
        }
        if (listener != null) {
            listener.onPreHandle();
        }
        // passToNext copies this flag to each following step, and it reaches onSuccess as the
        // finish argument; here it is false.
        step.foreground = false;
        // Without a listener, neither onPreHandle nor the chain runs.
        if (listener != null) {
            step.process(this, listener);
        }
    }

    /**
     * 前台处理
     */
    public void handleInForeground() {
        ProcessStep step = processStep;
        OnHandleListener listener = handleListener;
        if (step == null) {
            return;
        }

        if (listener != null) {
            listener.onPreHandle();
        }
        // Same path as handleInBackground, but the flag is true, so onSuccess receives finish as
        // true.
        step.foreground = true;
        if (listener != null) {
            step.process(this, listener);
        }
    }

    /**
     * Override point, do nothing.
     *
     * @see Fragment#onActivityResult(int, int, Intent)
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Override point.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private VeLoadingDialog loadingDialog = null;

    void showLoading(final String message, DialogInterface.OnCancelListener cancelListener) {
        FragmentActivity activity = getFragment() == null ? null : getFragment().getActivity();
        // The dialog is created once, with the first message. Later calls reuse it, keep that
        // message and only replace the cancel action. With no dialog yet and no live activity,
        // nothing is created or shown.
        if (loadingDialog == null) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setMessage(message);
        }
        // The dialog's cancel action takes two arguments, so the single-argument OnCancelListener
        // is wrapped; a null listener passes null instead.
        loadingDialog.setCancelAction(cancelListener == null ? null : (dialog, which) -> cancelListener.onCancel(dialog));
        if (activity != null) {
            loadingDialog.showLoading(activity, "loading progress");
        }
    }

    void dismissLoading() {
        Activity activity = getFragment() == null ? null : getFragment().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Dismisses only while the activity is alive and the dialog reports it is showing.
            if (loadingDialog != null && loadingDialog.getShowsDialog()) {
                loadingDialog.dismissLoading();
            }
        }
    }

    protected void setSelectData(T mSelectData) {
        if (inputBean != null) {
            // Without a bound bean the value is dropped; with one, it is what
            // DropdownComponent.bindData reads back as the stored selection.
            inputBean.selectData = mSelectData;
        }
    }
}
