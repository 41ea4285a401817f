/*
 * Turns a list of input descriptions into configured input components. createComponents walks the
 * list in order and asks createComponentByType for a component matching each entry's type. That
 * method pairs a view component with the step that processes its input under the resource path.
 * Each created component then receives the same resource path, listener, extras map, media picker
 * and fragment, plus its own bean. The fragment and context given to the constructor are shared by
 * every component built.
 */
package com.yy.bi.videoeditor.factory;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bi.basesdk.pojo.InputBean;
import com.dralavo.mediaprocessing.IMediaPicker;
import com.yy.bi.videoeditor.component.CameraComponent;
import com.yy.bi.videoeditor.component.CameraResource;
import com.yy.bi.videoeditor.component.CopyResourceStep;
import com.yy.bi.videoeditor.component.DropdownComponent;
import com.yy.bi.videoeditor.component.ImageToVideoComponent;
import com.yy.bi.videoeditor.component.InputComponent;
import com.yy.bi.videoeditor.component.InputImageComponent;
import com.yy.bi.videoeditor.component.InputImageComponent2;
import com.yy.bi.videoeditor.component.InputImageHandler;
import com.yy.bi.videoeditor.component.InputLyricComponent;
import com.yy.bi.videoeditor.component.InputLyricStringHandler;
import com.yy.bi.videoeditor.component.InputMediaComponent;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputMultiImageHandler;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.bi.videoeditor.component.InputMultiVideoHandler;
import com.yy.bi.videoeditor.component.InputMusicComponent;
import com.yy.bi.videoeditor.component.InputMusicHandler;
import com.yy.bi.videoeditor.component.InputSmartVideoComponent;
import com.yy.bi.videoeditor.component.InputSmartVideoHandler;
import com.yy.bi.videoeditor.component.InputStringComponent;
import com.yy.bi.videoeditor.component.InputStringHandler;
import com.yy.bi.videoeditor.component.InputTTSHandler;
import com.yy.bi.videoeditor.component.MediaEditHandler;
import com.yy.bi.videoeditor.component.OnHandleListener;
import com.yy.bi.videoeditor.component.VideoReplaceComponent;
import com.yy.bi.videoeditor.VELog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InputComponentParser {

    private Fragment fragment;
    private Context context;

    public InputComponentParser(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Entries whose type has no component are logged and skipped, so the result can be shorter
     * than the input. The index passed on is the entry's position in the input list, not in the
     * result. An empty input list yields an empty list.
     */
    public List<InputComponent> createComponents(@NonNull List<InputBean> inputBeanList,
                                                 @NonNull ViewGroup container,
                                                 @NonNull IMediaPicker mediaServer,
                                                 @NonNull String inputResourcePath,
                                                 @NonNull  OnHandleListener listener,
                                                 Map<String,Object> map) {
        List<InputComponent> list = new ArrayList<>();
        for (int i = 0; i < inputBeanList.size(); i++) {
            InputBean inputBean = inputBeanList.get(i);
            // Components are created in input order, so the result follows the order of
            // inputBeanList.
            InputComponent component = createComponentByType(inputBean.type, container, inputResourcePath, i);
            if (component == null) {
                VELog.info("InputUIParser", "parse input == null");
            } else {
                // setContent receives the same resource path that was given to the component's
                // processing step.
                component.setContent(inputResourcePath);
                component.setHandleListener(listener);
                component.setInputBean(inputBean);
                component.setFragment(fragment);
                component.setExtras2(map);
                component.setMediaPicker(mediaServer);
                list.add(component);
            }
        }
        return list;
    }




    /**
     * Type matching ignores case, so "Image" and "IMAGE" pick the same branch. A null or unknown
     * type matches nothing, is logged as a warning and yields null. Every component and handler is
     * built with the parser's context, and every handler also gets the resource path.
     */
    private InputComponent createComponentByType(String type,
                                                        @NonNull ViewGroup container,
                                                        @NonNull String inputResourcePath,int index) {
        VELog.info("InputUIParser", "createInputComponentByType type=%s, inputResourcePath=%s", type, inputResourcePath);
        InputComponent uiElement = null;
        // The string handler is given an InputTTSHandler built from the same context and path.
        if ("string".equalsIgnoreCase(type)) {
            uiElement = new InputStringComponent(context, container,index);
            InputStringHandler stringHandler = new InputStringHandler(context, inputResourcePath);
            stringHandler.setTtsHandler(new InputTTSHandler(context, inputResourcePath));
            uiElement.setProcessStep(stringHandler);
        }else if("lyric".equalsIgnoreCase(type)){
            uiElement = new InputLyricComponent(context,container,index);
            uiElement.setProcessStep(new InputLyricStringHandler(context,inputResourcePath));
        } else if ("image".equalsIgnoreCase(type)) {
            uiElement = new InputImageComponent(context, container,index);
            uiElement.setProcessStep(new InputImageHandler(context, inputResourcePath));
        } else if ("segmentimage".equalsIgnoreCase(type) || "headsegmentimage".equalsIgnoreCase(type)) {
            uiElement = new InputImageComponent2(context, container,index);
            InputImageHandler handler = new InputImageHandler(context, inputResourcePath);
            handler.setSkipMask(true);
            uiElement.setProcessStep(handler);
        } else if ("multi_image".equalsIgnoreCase(type)) {
            uiElement = new InputMultiImageComponent(context, container,index);
            uiElement.setProcessStep(new InputMultiImageHandler(context, inputResourcePath));
        } else if ("effect".equalsIgnoreCase(type)) {
            uiElement = new DropdownComponent(context, container,index);
            uiElement.setProcessStep(new CopyResourceStep(context, inputResourcePath));
        } else if ("video".equalsIgnoreCase(type)) {
            uiElement = new InputMediaComponent(context, container,index);
            uiElement.setProcessStep(new MediaEditHandler(context, inputResourcePath));
        } else if ("multi_video".equalsIgnoreCase(type)) {
            uiElement = new InputMultiVideoComponent(context, container,index);
            uiElement.setProcessStep(new InputMultiVideoHandler(context, inputResourcePath));
        }
        else if("music".equalsIgnoreCase(type)){
            uiElement = new InputMusicComponent(context, container,index);
            uiElement.setProcessStep(new InputMusicHandler(context, inputResourcePath));
        }
        else if("camera".equalsIgnoreCase(type)){
            uiElement = new CameraComponent(context,container,index);
            uiElement.setProcessStep(new CameraResource(context,inputResourcePath));
        }
        else if("open_camera".equalsIgnoreCase(type)){
            // open_camera pairs a VideoReplaceComponent with an ImageToVideoComponent as its
            // processing step, not with a handler class.
            uiElement = new VideoReplaceComponent(context,container,index);
            uiElement.setProcessStep(new ImageToVideoComponent(context,inputResourcePath));
        }else if("smart_video".equalsIgnoreCase(type)){
            uiElement = new InputSmartVideoComponent(context, container,index);
            uiElement.setProcessStep(new InputSmartVideoHandler(context, inputResourcePath));
        }
        else {
            // The warning text says the type is unsupported and is followed by the type value.
            VELog.warn("InputUIParser", "createInputComponentByType: 不支持的类型" + type);
        }


        return uiElement;
    }
}
