/*
 * Copies the material of a dropdown component's selected item over the files its input bean points
 * to, as one step in a ProcessStep chain. Two files are copied in order: first the UI-info file,
 * then the main file, each resolved under resourcePath. Only a failure on the main file stops the
 * chain with onError; otherwise passToNext hands the component on.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils2;

import java.io.File;
import java.io.IOException;

/**
 * 下拉选项的素材拷贝到自己指定的路径
 */
public class CopyResourceStep extends ProcessStep {

    private String resourcePath;
    private Context context;

    @Override
    void handle(@NonNull InputComponent component, OnHandleListener listener) {
        // The cast means this step may only be chained for DropdownComponent instances; any other
        // component throws ClassCastException here.
        copyDropdownResources((DropdownComponent) component, listener);
    }

    public CopyResourceStep(Context context, String resourcePath) {
        // Only the application context is kept, and it is used to look up the error message
        // strings.
        this.context = context.getApplicationContext();
        this.resourcePath = resourcePath;
    }

    /**
     * Copy dropdown resources.
     *
     * @param component   dropdown component.
     * @param handListener handle listener.
     */
    void copyDropdownResources(@NonNull DropdownComponent component, OnHandleListener handListener) {
        InputBean inputBean = component.getInputBean();
        InputBean.Dropdown dropdown = component.getSelectedDropdown();

        // With no selection, there is nothing to copy, so the chain moves on to the next step.
        if (dropdown == null) {
            passToNext(component, handListener);
            return;
        }

        try {
            // The source is the selected item's uiinfoPath and the target is the bean's
            // uiinfoPath, so the selection's file replaces the one at the bean's declared
            // location.
            File file = new File(VideoEditOptions.getResAbsolutePath(resourcePath, dropdown.uiinfoPath));
            File file2 = new File(VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.uiinfoPath));
            CommonFileUtils.prepareFile(file2);
            //将媒体框架拷贝到自己的指定路径下
            FileUtils2.copyFile(file, file2);
        } catch (IOException e) {
            // Failures of this first copy are only printed, and execution falls through to the
            // main copy.
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();

        }

        // A failed copy of the main resource reports onError and ends the chain here.
        try {
            File file = new File(VideoEditOptions.getResAbsolutePath(resourcePath, dropdown.path));
            File file2 = new File(VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.path));
            CommonFileUtils.prepareFile(file2);
            //将媒体框架拷贝到自己的指定路径下
            FileUtils2.copyFile(file, file2);
        } catch (IOException e) {
            e.printStackTrace();
            // IOException and any other exception map to two different message strings, so the
            // message shows which kind of failure happened.
            handListener.onError(component, new VideoEditException(context.getString(R.string.video_exception_copy_fail1), e));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            handListener.onError(component, new VideoEditException(context.getString(R.string.video_exception_copy_fail2), e));
            return;
        }
        passToNext(component, handListener);
    }

}
