/*
 * Hosts the sticker layer of the video editor: a StickerView with delete, zoom and edit corner
 * icons, fed by handleEvent with emoji image paths, rendered text stickers or downloaded animated
 * effect packages. Each add, delete, drag, zoom or flip calls requestSave. requestSave snapshots
 * the current stickers and has saveStickers serialize them into the edit draft on the IO pool.
 * Stickers restored from a draft arrive as JSON through loadStickers and reach the view through
 * hideLoadingDialog, whichever of loadStickers and onViewCreated runs last. exportStickers turns
 * the on-screen stickers into transforms normalized to an output rectangle.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.PlaceholderEffectFragment;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.widget.sticker.BitmapStickerIcon;
import com.bi.minivideo.widget.sticker.DeleteIconEvent;
import com.bi.minivideo.widget.sticker.EditIconEvent;
import com.bi.minivideo.widget.sticker.Sticker;
import com.bi.minivideo.widget.sticker.StickerView;
import com.bi.minivideo.widget.sticker.ZoomIconEvent;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class StickerEffectOperationFragment extends PlaceholderEffectFragment {

    private StickerView stickerView;
    /**
     * Target height in pixels for emoji and text stickers, 48dp at the device density; at density
     * 3 this is 144 px, so a 96 px tall image gets scale 1.5.
     */
    private final float iconSize = DimensUtils.dip2pixel(RuntimeContext.getContext(), 48.0F);
    /**
     * Stickers restored from a draft; they are placed on the view once both this list and
     * stickerView exist.
     */
    private List<ResourceStickerDrawable<Object>> stickers = null;
    /**
     * Latest sticker snapshot waiting to be written, guarded by this object's lock; null means
     * nothing is pending.
     */
    private List pendingStickers = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_effect_operation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();
        stickerView = view.findViewById(R.id.container_effects);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(context, R.drawable.sticker_ic_delete), 0);
        deleteIcon.setEventListener(new DeleteIconEvent());
        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(context, R.drawable.sticker_ic_scale), 3);
        scaleIcon.setEventListener(new ZoomIconEvent());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(context, R.drawable.sticker_ic_edit), 1);
        editIcon.setEventListener(new EditIconEvent() {
            @Override
            public void onIconClick(StickerView stickerView) {
                // Assumes every sticker on the view is a ResourceStickerDrawable; only editable
                // stickers carrying TextStickerData reopen the text editor.
                ResourceStickerDrawable sticker = (ResourceStickerDrawable) stickerView.getCurrentSticker();
                FragmentActivity activity = getActivity();
                if (sticker != null && activity != null
                        && sticker.isEditable() && sticker.getData() instanceof TextStickerData) {
                    // The host activity must be an EditActivity, or this cast throws.
                    EditActivity editActivity = (EditActivity) activity;
                    editActivity.onTextStickerSelected((TextStickerData) sticker.getData());
                }
            }
        });

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, editIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Adds any stickers that loadStickers delivered before the view existed.
        hideLoadingDialog();
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // Animated frame-sequence stickers begin playing as soon as they are placed.
                Drawable drawable = sticker.getDrawable();
                if (drawable instanceof FrameSequenceDrawable) {
                    ((FrameSequenceDrawable) drawable).start();
                }
                requestSave();
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                requestSave();
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                requestSave();
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                requestSave();
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                requestSave();
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }
        });
    }

    /**
     * Needs onViewCreated to have run, since stickerView is only assigned there.
     */
    public void setStickerLocked(boolean locked) {
        stickerView.setLocked(locked);
        KLog.info("StickerEffectFragment", "lockedStickView:" + locked);
    }

    /**
     * An OutOfMemoryError while decoding a large sticker image becomes a toast instead of a crash;
     * null events are ignored.
     */
    @Override
    public void handleEvent(Object event) {
        super.handleEvent(event);
        if (event == null) {
            return;
        }

        try {
            addSticker(event);
        } catch (OutOfMemoryError e) {
            KLog.error("StickerEffectFragment", "OOM! Failed Add Effect,", e);
            ToastUtil.showToast(R.string.not_enough_memory);
        }
    }

    /**
     * If the view already exists the stickers are added at once; otherwise onViewCreated adds
     * them.
     */
    public void loadStickers(String json) {
        stickers = StickerData.Companion.deserialize(json);
        hideLoadingDialog();
    }

    /**
     * Adds the restored stickers to the view; it does nothing while stickerView is null or the
     * list is null or empty.
     */
    private void hideLoadingDialog() {
        if (stickerView != null) {
            if (stickers != null && !stickers.isEmpty()) {
                for (ResourceStickerDrawable<Object> sticker : stickers) {
                    stickerView.addSticker(sticker, 32);
                }
            }
        }
    }

    /**
     * Draft writing runs on the IO pool, away from the calling thread. Each change takes a copy of
     * the sticker list and schedules a save; saves run one at a time and write the latest copy.
     */
    private void requestSave() {
        // The snapshot is taken on the calling thread, because stickerView is read here and not in
        // the background save; stickers that are not ResourceStickerDrawable are left out of the
        // draft.
        List stickers = new ArrayList<>();
        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            Sticker sticker = stickerView.getSticker(i);
            if (sticker instanceof ResourceStickerDrawable) {
                stickers.add((ResourceStickerDrawable) stickerView.getSticker(i));
            }
        }
        // Several quick changes each queue a task, but they share this one slot: after three rapid
        // edits, the first task to run writes the third snapshot, and the other two find null and
        // return.
        synchronized (this) {
            pendingStickers = stickers;
        }
        YYTaskExecutor.getIOThreadPool().execute(this::saveStickers);
    }

    /**
     * Shares the instance lock with the block in requestSave, so a snapshot cannot be replaced
     * halfway through being taken.
     */
    private synchronized void saveStickers() {
        List stickers = pendingStickers;
        pendingStickers = null;
        if (stickers == null) {
            return;
        }

        // With no activity the snapshot is dropped, because pendingStickers is already cleared,
        // and nothing is saved until the next change.
        EditActivity activity = getEditActivity();
        if (activity == null) {
            return;
        }

        activity.getDraftManager().getEditPrivate().stickers = StickerData.Companion.serialize(stickers);
        activity.getDraftManager().updateDraft(true);
        KLog.info("StickerEffectFragment", "save Stickers : %s", stickers.size());
    }

    private void addSticker(Object event) {
        List<File> files = new ArrayList<>();
        if (event instanceof String) {
            final File file = new File((String) event);
            // An empty or absent image file is only logged, and no sticker is added.
            if (file.exists() && file.length() > 0) {
                KLog.info("StickerEffectFragment", "Add emoji?? Effect %s", event);
                ResourceStickerDrawable<Object> drawable = new ResourceStickerDrawable<>(file, event);
                // Scales the sticker so its height equals iconSize; with a bounds height of 72 and
                // iconSize 144, the scale is 2.
                float scale = iconSize / drawable.getBounds().height();
                drawable.getMatrix().postScale(scale, scale);
                stickerView.addSticker(drawable, 1);
            } else {
                KLog.warn("StickerEffectFragment", "Add emoji Failed!!! Effect Path %s", event);
            }
        } else if (event instanceof TextStickerData) {
            final TextStickerData stickerData = (TextStickerData) event;
            File file = stickerData.bitmap;
            // Edits come back as the same TextStickerData object. A sticker already holding it,
            // compared by reference, gets the new image instead of a second sticker being added.
            if (file.exists() && file.length() > 0) {
                int size = stickerView.getStickerCount();
                for (int i = 0; i < size; i++) {
                    // This cast assumes every sticker on the view is a ResourceStickerDrawable.
                    ResourceStickerDrawable drawableItem = (ResourceStickerDrawable) stickerView.getSticker(i);
                    if (drawableItem.getData() == event) {
                        drawableItem.setImageFile(stickerData.bitmap);
                        // Saves explicitly, since this path adds no sticker and so never goes
                        // through onStickerAdded.
                        requestSave();
                        KLog.info("StickerEffectFragment", "Update Text?? Effect %s", event);
                        return;
                    }
                }
                KLog.info("StickerEffectFragment", "Add Text?? Effect %s", event);
                ResourceStickerDrawable<Object> drawable = new ResourceStickerDrawable<>(stickerData.bitmap, event);
                float scale = iconSize / drawable.getBounds().height();
                drawable.getMatrix().postScale(scale, scale);
                stickerView.addSticker(drawable, 1);
            } else {
                KLog.warn("StickerEffectFragment", "Add emoji Failed!!! Effect Path %s", event);
            }
        } else if (event instanceof LocalEffectItem) {
            // The limit of 10 counts every sticker on the view, but it is checked only for effect
            // items and only once, before the loop below, which can add several stickers.
            if (stickerView.getStickerCount() >= 10) {
                ToastUtil.showToast(R.string.sticker_reach_limit);
                return;
            }
            LocalEffectItem item = (LocalEffectItem) event;
            // Path of the effect's JSON description; a null path aborts without adding anything.
            String json = item.ofeffectFilePath();
            if (json == null) {
                MLog.error("Sticker Operation", ".ofeffect file path is null");
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(readTextFile(json));
                JSONArray data = jsonObj.getJSONArray("filter_list");
                // Each TrackPlaneAnimationFilter entry in filter_list becomes one animated
                // sticker; other filter types are skipped.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jObject = data.getJSONObject(i);
                    if (jObject.getString("type").equals("TrackPlaneAnimationFilter")) {
                        files = new ArrayList<>();
                        // Width is the sticker's width as a fraction of the video width, used
                        // below to size it.
                        double width = jObject.getJSONObject("paramf").getDouble("Width");
                        JSONArray pngPaths = jObject.getJSONObject("ext_data").getJSONArray("pngPathArr");
                        long interval = jObject.getJSONObject("ext_data").getLong("timeInterval");

                        // Frame paths are relative to the item's unzip directory; missing frames
                        // are skipped, and if none exist no sticker is added.
                        for (int j = 0; j < pngPaths.length(); ++j){
                            File frameFile = new File(item.unzipPath + "/" + pngPaths.getString(j));
                            if (frameFile.exists()) {
                                files.add(frameFile);
                            }
                        }

                        if (files.size() > 0) {
                            // Out-of-range intervals fall back to 100: an interval of 0, or one of
                            // 200000000, becomes 100.
                            if (interval <= 0 || interval > 100000000) {
                                // set default interval if it is not set correctly
                                interval = 100;
                            }
                            ResourceStickerDrawable<Object> drawable = new ResourceStickerDrawable<>(files, (int) interval, (LocalEffectItem) event, 2);
                            EditActivity activity = (EditActivity) getActivity();
                            // Sizes the sticker against the video: with a video width of 720,
                            // Width 0.5 and a first-frame width of 180, the target is 360 and the
                            // scale 2.0. A result below 0.01 is replaced by 1.2.
                            double outputWidth = activity.getVideoRect().width() * width;
                            double realWidth = drawable.getBounds().width();
                            float scale = (float) (outputWidth / realWidth);
                            // check the scale factor to ensure it's in a normal range
                            if (scale < 0.01) {
                                scale = 1.2f;
                            }
                            drawable.getMatrix().postScale(scale, scale);
                            stickerView.addSticker(drawable, 1);
                        }
                    }
                }
            } catch (JSONException e) {
                // Stickers added for entries before the failing one stay on the view.
                KLog.error("StickerEffectFragment", "Parse Effect Item Failed! EffectItem:%s", e, item.info);
            }
        }
    }

    /**
     * Each sticker yields its files and a transform in output space. The scale is the sticker's
     * scale times its unscaled width over the output width. Translation is the offset of the
     * sticker's center from the output center in half-widths and half-heights, with Y flipped so
     * that up is positive.
     */
    public List<StickerEffectData> exportStickers(RectF outputRect) {
        List<StickerEffectData> data = new ArrayList<>();
        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            ResourceStickerDrawable sticker = (ResourceStickerDrawable) stickerView.getSticker(i);
            StickerEffectData effectData = new StickerEffectData();
            effectData.files.addAll(sticker.getFiles());

            StickerEffectData.Transform transform = new StickerEffectData.Transform();
            RectF orig = sticker.getBounds();
            RectF dst = sticker.getMappedBounds();

            // A sticker 180 px wide at scale 2 over a 720 px output gives 0.5.
            transform.scale = sticker.getScale() * orig.width() / outputRect.width();
            transform.rotation = sticker.getRotation();
            // The view's X is added so the mapped center sits in the same parent coordinates as
            // outputRect. For example, a center at 540 over an output 720 wide at 0 gives (540 -
            // 360) / 360 = 0.5.
            transform.translateX = (dst.centerX() + stickerView.getX() - outputRect.centerX()) / (outputRect.width() / 2);
            // A center at 320 in an output 1280 high gives -(320 - 640) / 640 = 0.5.
            transform.translateY = -(dst.centerY() + stickerView.getY() - outputRect.centerY()) / (outputRect.height() / 2);

            effectData.transform = transform;
            effectData.type = sticker.getFrameDuration();
            data.add(effectData);
        }
        return data;
    }

    /**
     * Reads the file as UTF-8 and joins its lines with the line breaks dropped, which is enough
     * for JSON. On an I/O error it returns whatever was read so far; a blank result then makes the
     * JSONObject constructor throw, and addSticker catches that.
     */
    private String readTextFile(String filePath) {
        File file = new File(filePath);
        BufferedReader reader = null;
        StringBuilder laststr = new StringBuilder();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
            reader = new BufferedReader(inputStreamReader);

            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                laststr.append(tempString);
            }
            reader.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return laststr.toString();
    }
}
