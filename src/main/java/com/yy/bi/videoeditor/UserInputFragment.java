/*
 * Builds and hosts the editable inputs for a material. The setters and initMediaPicker first
 * supply input beans, a media picker and a resource path. init() then has InputComponentParser
 * create the input components and stacks their views in the root LinearLayout. Each component
 * reports its processing through the shared handleListener, which shows and dismisses loading,
 * offers a retry dialog on error, and posts preChanged and onChanged with the resulting video path
 * to OnUIChangedListener on the main handler. Activity results, touches, back-press validation and
 * destruction are forwarded to the components, and getters read the chosen images, music and
 * videos back from them.
 */
package com.yy.bi.videoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.dialog.VeLoadingDialog;
import com.dralavo.mediaprocessing.IMediaPicker;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.yy.bi.videoeditor.component.InputComponent;
import com.yy.bi.videoeditor.component.InputImageComponent;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.bi.videoeditor.component.InputMusicComponent;
import com.yy.bi.videoeditor.component.InputVideoComponent;
import com.yy.bi.videoeditor.component.CameraComponent;
import com.yy.bi.videoeditor.component.DropdownComponent;
import com.yy.bi.videoeditor.component.OnHandleListener;
import com.yy.bi.videoeditor.component.ProcessStep;
import com.yy.bi.videoeditor.factory.InputComponentParser;
import com.yy.bi.videoeditor.report.VESrvMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;

public class UserInputFragment extends VEBaseFragment {
    private static final String TAG = "UserInputFragment";
    /**
     * Root view of this fragment, cast in onViewCreated; init() adds to it, so init must run after
     * the view exists.
     */
    private LinearLayout container;
    private List<InputBean> inputBeans;

    /**
     * 素材Id
     */
    private String materialId;
    /**
     * 素材名称
     */
    private String materialName;

    private OnUIChangedListener uiChangedListener;
    /**
     * Created by init(); before that it is null, which most readers here treat as having no
     * components.
     */
    private List<InputComponent> components;
    /**
     * Obtained by initMediaPicker(); checkParams rejects init() while it is still null.
     */
    private IMediaPicker mediaPicker;
    /**
     * 素材的路径 资源路径
     */
    private String inputResourcePath;
    /**
     * 其他通用的参数
     */
    private Map<String, Object> extraParams;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_user_input_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.container = (LinearLayout) view;
    }

    /**
     * 设置VE输入参数
     *
     * @param inputBeans
     */
    public void setInputBeans(@NonNull List<InputBean> inputBeans) {
        this.inputBeans = inputBeans;
    }


    /**
     * 设置素材信息
     *
     * @param materialId
     * @param materialName
     */
    public void setMaterialInfo(@NonNull String materialId, @NonNull String materialName) {
        KLog.i(TAG, "setMaterialInfo materialId:%s, materialName:%s", materialId, materialName);
        this.materialId = materialId;
        this.materialName = materialName;
    }


    /**
     * 设置一些参数
     *
     * @param extraParams
     */
    public void setExtraParams(@NonNull Map<String, Object> extraParams) {

        this.extraParams = extraParams;
    }

    /**
     * 设置输入资源
     *
     * @param inputResourcePath
     */
    public void setInputResourcePath(String inputResourcePath) {
        this.inputResourcePath = inputResourcePath;
    }

    /**
     * 初始化IMediaPicker
     *
     * @throws VideoEditException
     */
    public void initMediaPicker() throws VideoEditException {
        try {
            // Any exception from the registry lookup is wrapped in a VideoEditException carrying a
            // localized tip and a developer message; a null result without an exception is caught
            // later by checkParams with code (2).
            mediaPicker = com.dralavo.arch.ComponentRegistry.getComponent(IMediaPicker.class);
        } catch (Exception e) {
            String message = "Unable to instantiate IMediaPicker : make sure class name exists, is public, and has an empty constructor that is public";
            throw new VideoEditException(getString(R.string.video_ex_create_media_picker), message);
        }
    }


    /**
     * 输入变化
     *
     * @param uiChangedListener
     */
    public void setUiChangedListener(OnUIChangedListener uiChangedListener) {
        this.uiChangedListener = uiChangedListener;
    }


    /**
     * 初始化
     *
     * @throws VideoEditException
     */
    public void init() throws VideoEditException {
        KLog.i(TAG, "init");
        // Fails fast before any view is touched, so on a missing parameter the container keeps its
        // previous children.
        checkParams();
        // 通过InputComponentParser 生成所有控件
        components = new InputComponentParser(this, container.getContext()).
                createComponents(inputBeans, container, mediaPicker, inputResourcePath, handleListener, extraParams);
        // 把所有新组件都添加进来
        float px = container.getContext().getResources().getDisplayMetrics().density;
        // Density turns the 10dp top margin into pixels, e.g. density 3.0 gives 30 px; old views
        // are cleared so a repeated init() does not stack duplicates.
        container.removeAllViews();
        for (InputComponent mComponent : components) {
            // 设置素材信息
            mComponent.setMaterial(materialId, materialName);

            // Assumes each component view already carries MarginLayoutParams; the same object is
            // edited and handed back to addView.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mComponent.getView().getLayoutParams();
            lp.topMargin = (int) (10 * px);
            container.addView(mComponent.getView(), lp);
        }
    }

    /**
     * 检查是否有参数没有设置
     */
    private void checkParams() throws VideoEditException {
        // Each message ends with (1), (2) or (3) so the UI tip shows which required value was
        // missing; extraParams and material info are not checked.
        if (inputBeans == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(1)", "inputBeanList is null, You should set it before init().");
        }
        if (mediaPicker == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(2)", "mIMediaPicker is null, You should set it before init().");
        }
        if (inputResourcePath == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(3)", "inputResourcePath is null, You should set it before init().");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (components != null) {
            for (InputComponent inputComponent : components) {
                // Offers the result to components in order and stops at the first that returns
                // true, so at most one component consumes it.
                if (inputComponent.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (components != null) {
            for (InputComponent inputComponent : components) {
                inputComponent.onDestroy();
            }
        }
    }

    /**
     * One listener shared by all components. canceled is reset at the start of each handling and
     * set when the user cancels the loading dialog; isCanceled also turns true once the fragment
     * is detached.
     */
    private OnHandleListener handleListener = new OnHandleListener() {
        boolean canceled = false;

        @Override
        public boolean isCanceled() {
            return isDetached() || canceled;
        }

        @Override
        public void onPreHandle() {
            KLog.i(TAG, "onPreHandle");
            canceled = false;
            // preChanged is posted to the main handler rather than called directly; the loading
            // dialog's cancel callback only flips canceled and does not stop work already running.
            if (uiChangedListener != null) getMainHandler().post(this::notifyPreChanged);
            showLoading(this::onLoadingCancelled);
        }

        private void notifyPreChanged() {
            if (uiChangedListener != null) uiChangedListener.preChanged();
        }

        private void onLoadingCancelled(VeLoadingDialog loadingDialog) {
            canceled = true;
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "OnHandleListener onCancel()");
        }

        @Override
        public void onError(InputComponent component, VideoEditException e) {
            // The report and dialog work is posted to the main handler instead of running on the
            // calling thread.
            getMainHandler().post(() -> showHandleError(e, component));
        }

        private void showHandleError(VideoEditException e, InputComponent component) {
            VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoInputComponentFail", e.toString());
            // Reports the failure both as a stat event and as a report event tagged with the
            // current material name, then dismisses loading and shows a retry dialog.
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("\u7d20\u6750\u672c\u5730\u5316\u89c6\u9891\u5236\u4f5cUI\u8f93\u5165\u5668\u64cd\u4f5c", VESrvMgr.getInstance().getMaterialName(), e.toString());
            dismissAll();
            showErrorDialog(e.getUiTips(), (dialog, which) -> retryHandle(component, dialog, which));
            KLog.e(TAG, component + " Handle Failed!", e);
        }

        private void retryHandle(InputComponent component, DialogInterface dialog, int which) {
            // Retry runs the same failed component again in the foreground; the clicked button
            // index is unused.
            component.handleInForeground();
        }

        @Override
        public void onSuccess(InputComponent component, ProcessStep step, boolean isStillWaiting) {
            KLog.i(TAG, component + " Handle Success!");
            // Three cases. A finished DropdownComponent re-handles every other component and
            // reports the selected item's videoPath. A finished CameraComponent re-handles every
            // non-camera component and reports the first camera output path. Anything else
            // dismisses loading and reports a null path once nothing is still waiting.
            if (component instanceof DropdownComponent && !isStillWaiting) {
                // 目前只有当DropdownComponent被选中后才会调用新的视频处理，所有需要先把所有组件Handle一遍
                for (InputComponent mComponent : components) {
                    if (!(mComponent instanceof DropdownComponent)) {
                        mComponent.handleInForeground();
                    }
                }
                // 选中的DropdownComponent列表项中的视频输出地址才是实际的视频输出地址
                notifyChanged(((DropdownComponent) component).getSelectedDropdown().videoPath);

            } else if (component instanceof CameraComponent && !isStillWaiting) {
                for (InputComponent mComponent : components) {
                    if (!(mComponent instanceof CameraComponent)) {
                        mComponent.handleInForeground();
                    }
                }
                String outputPath = null;

                // 只取第一个camera输入的输出路径
                for (InputBean bean : inputBeans) {
                    // Only the first bean of type camera is examined: with beans [image,
                    // camera(info A, B), camera(info C)] the result is A's output_path; if that
                    // first camera has no info, the loop still stops and the path stays null.
                    if (bean.type.equals("camera")) {
                        if (bean.multiCameraInfo != null && !bean.multiCameraInfo.isEmpty()) {
                            outputPath = bean.multiCameraInfo.get(0).output_path;
                        }
                        break;
                    }
                }
                // Only the null-path case dismisses the loading dialog in this branch.
                if (outputPath != null) {
                    notifyChanged(outputPath);
                } else {
                    dismissAll();
                    notifyChanged((String) null);
                }
            } else {
                dismissAll();
                if (!isStillWaiting) {
                    notifyChanged((String) null);
                }
            }

        }

        // Does nothing without a UI listener; the listener is checked again in the posted task
        // because setUiChangedListener may clear it before the task runs.
        void notifyChanged(String videoPath) {
            if (uiChangedListener != null) {
                getMainHandler().post(() -> dispatchChanged(videoPath));
            }
        }

        private void dispatchChanged(String videoPath) {
            if (uiChangedListener != null)
                uiChangedListener.onChanged(videoPath);
        }
    };

    /**
     * Collects, in component order, each single-image result path and every non-null, non-empty
     * uri path from multi-image padded resources; the list is empty before init().
     */
    public List<String> getImagePaths() {
        List<String> paths = new ArrayList<>();
        if (components != null) {
            for (InputComponent inputComponent : components) {
                if (inputComponent instanceof InputImageComponent) {
                    String path = ((InputImageComponent) inputComponent).getResultPath();
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                } else if (inputComponent instanceof InputMultiImageComponent) {
                    List<UriResource> resources = ((InputMultiImageComponent) inputComponent).getPaddedResources();
                    for (UriResource resource : resources) {
                        if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath()))
                            paths.add(resource.getUri().getPath());
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Returns the bean of the first music component that reports music and has a non-null bean, or
     * null when none does.
     */
    public MusicBean getMusicBean() {
        if (components != null) {
            for (InputComponent inputComponent : components) {
                if (inputComponent instanceof InputMusicComponent) {
                    if (((InputMusicComponent) inputComponent).hasMusic() && ((InputMusicComponent) inputComponent).getMusicBean() != null) {
                        return ((InputMusicComponent) inputComponent).getMusicBean();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-empty path in component order, from a single video's selection or a
     * multi-video's resource list, or an empty string, not null, when none exists.
     */
    public String getVideoPath() {
        if (components != null) {
            for (InputComponent inputComponent : components) {
                if (inputComponent instanceof InputVideoComponent) {
                    String path = ((InputVideoComponent) inputComponent).getSelectedPath();
                    if (!TextUtils.isEmpty(path)) {
                        return path;
                    }
                } else if (inputComponent instanceof InputMultiVideoComponent) {
                    List<UriResource> resourceList = ((InputMultiVideoComponent) inputComponent).getResourceList();
                    for (UriResource resource : resourceList) {
                        if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath()))
                            return resource.getUri().getPath();
                    }

                }
            }
        }
        return "";
    }

    /**
     * Sums padded resource counts of multi-image components only; single-image components are not
     * counted, and every list entry counts even if its path is empty.
     */
    public int getImageCount() {
        int imageCount = 0;
        if (components != null) {
            for (InputComponent inputComponent : components) {
                if (inputComponent instanceof InputMultiImageComponent) {
                    imageCount += ((InputMultiImageComponent) inputComponent).getPaddedResources().size();
                }
            }
        }
        return imageCount;
    }

    /**
     * Sums resource-list sizes of multi-video components only; single-video components are not
     * counted.
     */
    public int getVideoCount() {
        int videoCount = 0;
        if (components != null) {
            for (InputComponent inputComponent : components) {
                if (inputComponent instanceof InputMultiVideoComponent) {
                    videoCount += ((InputMultiVideoComponent) inputComponent).getResourceList().size();
                }
            }
        }
        return videoCount;
    }

    /**
     * Asks each component in order through onBackPressed; the first false stops the scan and fails
     * the check, and with no components it passes.
     */
    public boolean validateComponents(boolean willProcessVideo) {
        if (components == null) {
            return true;
        }
        for (InputComponent mComponent : components) {
            if (!mComponent.onBackPressed(willProcessVideo)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Offers the event to components in order and returns true as soon as one consumes it.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (components == null) {
            return false;
        }
        for (InputComponent mComponent : components) {
            if (mComponent.onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 错误弹框
     *
     * @param msg              错误信息
     * @param onClickListener, 重试
     */
    public void showErrorDialog(String msg, DialogInterface.OnClickListener onClickListener) {
        // Nothing is shown when the fragment has no activity; Cancel only closes the dialog, Retry
        // invokes the given listener, and any exception while building or showing is printed
        // rather than thrown.
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(msg);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.video_ex_retry, onClickListener);
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
