/*
 * Vertical form that turns each view in formViews, tagged with its MaterialFormItem, into a
 * submitted value. Clicks are routed by the R.id.material_form_type tag to pickers and dialogs,
 * which write the chosen Date, Calendar or text back onto the view. submitForm asks the
 * FormCheckListener whether to proceed and validates views in list order, stopping at the first
 * failure. It collects each value into formValues keyed by item id (image paths also into
 * imageValues), rejects empty keys, then passes both maps back. Image picking opens a resource
 * selector with request code 7, cropped to the item's ratio unless the item has a template image.
 */
package com.ai.fly.biz.material.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialEditBaseFragment;
import com.ai.fly.utils.ImageSelectorLoader;
import com.ai.fly.view.BiMenuDialog;
import com.ai.fly.view.BiRadioDialog;
import com.ai.fly.view.DownLoadSDKMaterialProgressBar;
import com.ai.fly.view.BiMenuItem;
import com.dralavo.commonutil.util.DebugPrinter;
import com.dralavo.commonutil.util.ToastUtil;
import com.dralavo.widget.datepicker.DateDialogFragment;
import com.dralavo.widget.datepicker.DateDialogLauncher;
import com.dralavo.widget.datepicker.SlideDateTimeLauncher;
import com.dralavo.widget.datepicker.SlideDateTimeListener;
import com.dralavo.widget.datepicker.TimeDialogFragment;
import com.dralavo.widget.datepicker.TimeDialogLauncher;
import com.duowan.minivideo.localeditor.entity.MaterialFormItem;
import com.duowan.minivideo.localeditor.entity.SelectChose;
import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 素材参数表单填写，参数完毕提交动作
 */
public class MaterialFormLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Only the "load" click uses it, calling checkCache, so it must be set before such a view is
     * clicked.
     */
    public DownLoadSDKMaterialProgressBar downloadProgressBar = null;

    public ViewGroup container = null;

    /**
     * setSubmitBtnText only takes effect once this is assigned.
     */
    public TextView submitButton = null;

    public TextView hintView = null;

    /**
     * Label last applied by setSubmitBtnText, or the default label when the given text was empty.
     */
    private String submitText;

    /**
     * Display-only format, with a four-digit year and minute precision, for the date and datetime
     * pickers; collected values use epoch milliseconds or their own patterns instead.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Without it, submitForm returns at once, so nothing is validated or submitted.
     */
    protected FormCheckListener formCheckListener;

    private SelectChooseListener selectChooseListener;

    /**
     * Walked in order by submitForm. Views without a MaterialFormItem under
     * R.id.material_form_item are skipped, and only EditText entries get the focus listener.
     */
    protected List<View> formViews;

    /**
     * Maps item id to the collected string; a later collection for the same id overwrites the
     * earlier value.
     */
    protected HashMap<String, String> formValues;

    /**
     * Holds only the entries of "img" items, with the same keys and values as in formValues.
     */
    protected HashMap<String, String> imageValues;

    /**
     * The constructor's context. AppSettingsClickListener reads it too, and every picker here uses
     * its fragment manager.
     */
    FragmentActivity activity;

    /**
     * Image view of the last "img" click. parseRatio and hasTemplateImage read the item tagged on
     * it, so it must be set before a picker opens.
     */
    private ImageView clickedImageView;

    private LayoutInflater inflater;

    protected long lastClickTime = 0;

    /**
     * Set to true only by submitForm and never cleared in this class.
     */
    private boolean errorFlag = false;

    /**
     * Crop aspect parsed by parseRatio from the item's "W/H" ratio; 0 in either field means there
     * is no usable ratio.
     */
    private int ratioWidth = 0;

    private int ratioHeight = 0;

    private MaterialEditBaseFragment materialEditFragment;

    private String lastError = null;

    /**
     * Called before a submit or load: it gets true only for "standby_submit" and false for
     * "submit" and "load".
     */
    private ForceServerEditCallback forceServerEditCallback;

    public MaterialFormLayout(Context context) {
        this(context, null);
    }

    public MaterialFormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FragmentActivity. A non-Activity context throws RuntimeException here,
     * and any Activity is cast below without a further check.
     */
    public MaterialFormLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!(context instanceof Activity)) {
            throw new RuntimeException("Context must be Activity in MaterialFormLayout !!");
        }
        activity = (FragmentActivity) context;
        formViews = new ArrayList<>();
        formValues = new HashMap<>();
        imageValues = new HashMap<>();
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
    }

    public void setMaterialEditBaseFragment(MaterialEditBaseFragment materialEditFragment) {
        this.materialEditFragment = materialEditFragment;
    }

    public void setFormCheckListener(FormCheckListener formCheckListener) {
        this.formCheckListener = formCheckListener;
    }

    public void setForceServerEditCallback(ForceServerEditCallback forceServerEditCallback) {
        this.forceServerEditCallback = forceServerEditCallback;
    }

    // set submit button's text
    public void setSubmitBtnText(String text) {
        // Does nothing while submitButton is null; null or empty text falls back to the default
        // label.
        if (submitButton != null) {
            submitText = TextUtils.isEmpty(text) ? "一键生成" : text;
            submitButton.setText(submitText);
        }
    }

    /**
     * Returns false at the first rule the view breaks. inSilence only hides the empty-value
     * toasts; the over-length toast is shown either way. Types without a branch always pass.
     */
    private boolean validateItem(View formItemView, MaterialFormItem item, boolean inSilence) {
        // A null label becomes empty so that the concatenated messages below never begin with
        // "null".
        String label = TextUtils.isEmpty(item.label) ? "" : item.label;
        if ("img".equals(item.type)) {
            // Image items keep the chosen path as the view's plain tag.
            String path = (String) formItemView.getTag();
            if (TextUtils.isEmpty(path)) {
                if (!inSilence) {
                    // With no label a generic message is shown; otherwise the label by itself is
                    // the whole message.
                    ToastUtil.showToast(TextUtils.isEmpty(label) ? "图片内容不能为空" : label);
                }
                return false;
            }

        } else if ("select".equals(item.type) || "input".equals(item.type)) {
            // Select and input items are both read from an EditText, so the view registered for a
            // select item must be that EditText.
            String value = ((EditText) formItemView).getText().toString();
            if (TextUtils.isEmpty(value)) {
                if (!inSilence) {
                    ToastUtil.showToast(label + "内容不能为空哦");
                }
                return false;
            } else if (item.length > 0 && value.length() > item.length) {
                ToastUtil.showToast(label + "内容最长" + item.length + "字符哦");
                return false;
            }

        } else if ("date".equals(item.type)) {
            Object tag = formItemView.getTag();
            // A "date" item needs a Date tag, which showDatePicker stores; a null tag fails here.
            if (!(tag instanceof Date)) {
                if (!inSilence) {
                    ToastUtil.showToast(label + "时间还未选择哦");
                }
                return false;
            }

        } else if ("day".equals(item.type) || "time".equals(item.type) || "datetime".equals(item.type)) {
            Object tag = formItemView.getTag();
            // These three types need a Calendar tag, which their pickers change in place.
            if (!(tag instanceof Calendar)) {
                if (!inSilence) {
                    ToastUtil.showToast(label + "时间还未选择哦");
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Called only after validateItem has passed for the same view, which guarantees the casts and
     * tags below are present. A type with no branch stores null under its id.
     */
    protected void collectItemValue(View formItemView, MaterialFormItem item) {
        String value = null;
        if ("img".equals(item.type)) {
            value = (String) formItemView.getTag();

        } else if ("select".equals(item.type) || "input".equals(item.type)) {
            value = ((EditText) formItemView).getText().toString();

        } else if ("date".equals(item.type)) {
            Date date  = (Date) formItemView.getTag();
            // Date items are sent as epoch milliseconds written in decimal.
            value = date.getTime() + "";

        } else if ("day".equals(item.type)) {
            Calendar calendar = (Calendar) formItemView.getTag();
            // Builds yyyyMMdd with zero padding. Calendar months start at 0, so the +1 turns month
            // index 0 into "01".
            value = String.format(Locale.US, "%04d", calendar.get(Calendar.YEAR)) +
                    String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1) +
                    String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH));

        } else if ("time".equals(item.type)) {
            Calendar calendar = (Calendar) formItemView.getTag();
            // Builds HHmmss in 24-hour form, so 9:05:07 becomes "090507". Seconds come from the
            // Calendar even though the time picker only sets hour and minute.
            value = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY)) +
                    String.format(Locale.US, "%02d", calendar.get(Calendar.MINUTE)) +
                    String.format(Locale.US, "%02d", calendar.get(Calendar.SECOND));

        }  else if ("datetime".equals(item.type)) {
            Calendar calendar = (Calendar) formItemView.getTag();
            Date date = calendar.getTime();
            // Gives fifteen characters: eight date digits, a hyphen, then six time digits.
            SimpleDateFormat ff = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
            value = ff.format(date);
        }

        // Image paths are stored a second time so the listener receives them apart from the other
        // fields.
        if ("img".equals(item.type)) {
            // 图片内容单独保存一份
            imageValues.put(item.id, value);
        }

        formValues.put(item.id, value);
    }

    @Override
    public void onClick(View view) {
        // Views without this tag, or with a type not listed below, are ignored.
        String type = (String) view.getTag(R.id.material_form_type);
        // 图片
        if ("img".equals(type)) {
            // Remembered so the picker launched later can read this view's ratio and template.
            clickedImageView = (ImageView) view;
            showImageSourceMenu();

        } else if ("date".equals(type)) {
            showDatePicker(view);
        } else if ("day".equals(type)) {
            showDayPicker(view);
        } else if ("time".equals(type)) {
            showTimePicker(view);
        } else if ("datetime".equals(type)) {
            showDateTimePicker(view);
        } else if ("select".equals(type)) {
            showSelectDialog(view);
        } else if ("submit".equals(type)) {
            // "submit" and "standby_submit" differ only in the flag sent to the callback; both
            // submit with toasts shown.
            if (forceServerEditCallback != null) {
                forceServerEditCallback.onForceServerEditCallback(false);
            }
            submitForm(false);
        } else if ("load".equals(type)) {
            if (forceServerEditCallback != null) {
                forceServerEditCallback.onForceServerEditCallback(false);
            }
            // Requires downloadProgressBar to be set.
            downloadProgressBar.checkCache();
        } else if ("standby_submit".equals(type)) {
            if (forceServerEditCallback != null) {
                forceServerEditCallback.onForceServerEditCallback(true);
            }
            submitForm(false);
        }
    }

    // 年月日时分秒
    private void showDateTimePicker(View view) {
        // The value_tv child must already carry a Calendar tag; a null tag fails on getTime before
        // any dialog appears.
        final TextView valueView = view.findViewById(R.id.value_tv);
        final Calendar calendar = (Calendar) valueView.getTag();
        final Date defDate = calendar.getTime();

        new SlideDateTimeLauncher.Builder(activity.getSupportFragmentManager())
                .setStartDate(defDate)
                .setIs24HourView(true)
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateSet(Date date) {
                        // The same Calendar object is changed in place and set again as the tag,
                        // so collectItemValue sees the new time.
                        calendar.setTime(date);
                        valueView.setTag(calendar);
                        valueView.setText(MaterialFormLayout.this.dateFormat.format(date));
                    }
                })
                .setIndicatorOffset(getResources().getColor(R.color.colorPrimary))
                .build()
                .show3();
    }

    private void showTimePicker(View view) {
        final TextView valueView = view.findViewById(R.id.value_tv);
        final Calendar calendar = (Calendar) valueView.getTag();
        // The picker starts from the Calendar's current hour and minute, so the tag must be a
        // non-null Calendar.
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        new TimeDialogLauncher.Builder(activity.getSupportFragmentManager())
                .setIs24Hour(true).setHour(hour).setMinute(minute)
                .setListener(new TimeDialogFragment.TimeChangedListener() {
                    @Override
                    public void onTimeChanged(int hour, int minute) {
                        // Only hour and minute change; year, day and seconds keep whatever the
                        // Calendar already held.
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        valueView.setTag(calendar);
                        valueView.setText(String.format(Locale.US, "%d:%d", hour, minute));
                    }
                })
                .build()
                .show();
    }

    private void showDayPicker(View view) {
        final TextView valueView = view.findViewById(R.id.value_tv);
        final Calendar calendar = (Calendar) valueView.getTag();
        final int year = calendar.get(Calendar.YEAR);
        // MONTH is zero-based and is passed to the dialog unchanged; only the displayed text adds
        // 1.
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DateDialogLauncher.Builder(activity.getSupportFragmentManager())
                .setYear(year).setMonth(month).setDay(day)
                .setListener(new DateDialogFragment.DateChangedListener() {
                    @Override
                    public void onDateChanged(int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        valueView.setTag(calendar);
                        valueView.setText(String.format(Locale.US, "%d-%d-%d", year, month + 1, day));
                    }
                })
                .build()
                .show();
    }

    private void showDatePicker(View view) {
        final TextView valueView = view.findViewById(R.id.value_tv);
        final Date defDate = (Date) valueView.getTag();

        new SlideDateTimeLauncher.Builder(activity.getSupportFragmentManager())
                .setStartDate(defDate)
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateSet(Date date) {
                        // Unlike the Calendar pickers, this replaces the tag with the new Date
                        // object instead of changing it in place.
                        valueView.setTag(date);
                        valueView.setText(MaterialFormLayout.this.dateFormat.format(date));
                    }
                })
                .setIs24HourView(true)
                .setIndicatorOffset(getResources().getColor(R.color.colorPrimary))
                .build()
                .show3();
    }

    protected void showSelectDialog(View view) {
        // The clicked row's plain tag is the edit row behind this select. Its EditText carries the
        // MaterialFormItem, and its tip view shows the character count.
        final View formItemView = (View) view.getTag();
        final TextView valueView = view.findViewById(R.id.value_tv);
        final EditText editText = formItemView.findViewById(R.id.value_et);
        final TextView numWordsTip = formItemView.findViewById(R.id.num_words_tip);
        String curText = valueView.getText().toString();
        final MaterialFormItem formItem = (MaterialFormItem) editText.getTag(R.id.material_form_item);
        final HashMap<String, SelectChose> choseMap = new HashMap<>();
        final List<String> chosNames = new ArrayList<>();
        final List<String> chosValues = new ArrayList<>();

        int size = formItem.chose.size();

        // Dialog index of the current text among the shown names, or 0 when nothing matches; with
        // duplicate names, the last one wins.
        int defIndex = 0;
        for (int i=0; i<size; ++i) {
            SelectChose sel = formItem.chose.get(i);
            // Null choices are skipped, so dialog indexes follow chosNames and chosValues, not
            // formItem.chose. For [A, null, B] with "B" shown, the names are [A, B] and defIndex
            // is 1.
            if (sel == null) {
                continue;
            }
            String name = sel.text;
            if (name.equals(curText)) {
                defIndex = chosNames.size();
            }
            chosValues.add(formItem.chose.get(i).value);
            chosNames.add(name);

            SelectChose select = formItem.chose.get(i);
            // Empty names get no map entry, so choosing one triggers no preview callback; for
            // duplicate names, the later choice overwrites the earlier one.
            if (!TextUtils.isEmpty(name) && select != null) {
                choseMap.put(name, select);
            }
        }

        new BiRadioDialog(activity)
                .setItems(chosNames, defIndex)
                .setOnSelectListener(new BiRadioDialog.OnRadioSelectListener() {
                    @Override
                    public void onSelect(BiRadioDialog dialog, int index, List<String> itemNames) {
                        String name = itemNames.get(index);
                        // index refers to the filtered lists, so each name stays paired with its
                        // value.
                        String value = chosValues.get(index);
                        valueView.setText(name);

                        SelectChose select = choseMap.get(name);
                        // The listener is only told about choices that have a non-empty name.
                        if (selectChooseListener != null && select != null) {
                            selectChooseListener.onPreViewUrlChoose(select);
                        }

                        // 选择自定义模板
                        if ("自定义文字".equals(value) || "自定义".equals(value)) {
                            formItemView.setVisibility(VISIBLE);
                            editText.setText("");
                            bindTextLimit(editText, numWordsTip, formItem.length);
                        } else {
                            formItemView.setVisibility(GONE);
                            editText.setText(value);
                        }
                    }
                })
                .show();
    }

    /**
     * 展示图片来源选择
     */
    protected void showImageSourceMenu() {
        // The handler below matches these exact strings, including the two spaces in the last one,
        // so any label change must be made in both places.
        String[] menuItems = new String[]{"在线素材库", "本地相册", "拍  照"};
        List<BiMenuItem> items = new ArrayList<>();
        for (int i = 0; i < menuItems.length; i++) {
            BiMenuItem m_item = new BiMenuItem(i, 0, menuItems[i]);
            items.add(m_item);
        }

        BiMenuDialog radioDialog = new BiMenuDialog(activity);
        radioDialog.setOnSelectListener(new BiMenuDialog.OnMenuSelectListener() {
            @Override
            public void onSelect(BiMenuDialog dialog, BiMenuItem item, Object extra) {
                if (item != null) {
                    String name = item.text;
                    if (!TextUtils.isEmpty(name)) {
                        if ("在线素材库".equals(name)) {
                            openOnlineLibrary();
                        } else if ("本地相册".equals(name)) {
                            // From Android M on, a missing permission only triggers a request with
                            // code 5, and the album is not opened in this call; earlier versions
                            // open it directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                            } else {
                                openAlbum();
                            }
                        } else if ("拍  照".equals(name)) {
                            // Same pattern for the camera, with request code 6.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.CAMERA}, 6);
                            } else {
                                openCamera();
                            }
                        }

                    }
                }
                // The menu closes whatever was chosen, including a null item.
                dialog.dismiss();
            }
        });
        // Any exception while showing the menu is printed and then ignored.
        try {
            radioDialog.setItems(items).setTextGravity(Gravity.CENTER).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openOnlineLibrary() {
    }

    private void openCamera() {
        // parseRatio runs first so the crop ratio matches the image view clicked most recently.
        parseRatio();
        // Camera and album both use request code 7, so the result cannot be told apart by code
        // alone.
        ResourceConfig.Builder builder = ResourceSelectorAPI
                .fromActivity((Activity) getContext())
                .setImageLoader(ImageSelectorLoader.class)
                .setType(1)
                .setMultiSelect(false)
                .setRequestCode(7);

        // A crop aspect is set only when the item has no template image.
        if (!hasTemplateImage()) {
            builder.setCropAspect(ratioWidth, ratioHeight);
        }
        builder.start();
    }

    private void openAlbum() {
        // Same settings as openCamera; the builder gets the activity field, which is the same
        // object as the context.
        parseRatio();
        ResourceConfig.Builder builder = ResourceSelectorAPI
                .fromActivity(activity)
                .setImageLoader(ImageSelectorLoader.class)
                .setType(1)
                .setMultiSelect(false)
                .setRequestCode(7);

        if (!hasTemplateImage()) {
            builder.setCropAspect(ratioWidth, ratioHeight);
        }
        builder.start();
    }

    private boolean hasTemplateImage() {
        // No clicked view, or no item on it, counts as no template.
        MaterialFormItem materialFormItem = clickedImageView == null ? null : ((MaterialFormItem) clickedImageView.getTag(R.id.material_form_item));
        // Both position and templateimg must be non-empty; either one alone is not enough.
        return materialFormItem != null && !TextUtils.isEmpty(materialFormItem.position) && !TextUtils.isEmpty(materialFormItem.templateimg);
    }

    /**
     * Parses the clicked item's "W/H" ratio into ratioWidth and ratioHeight; for example, "16/9"
     * gives 16 and 9. Every failure path resets both to 0.
     */
    private void parseRatio() {
        if (clickedImageView != null) {
            MaterialFormItem materialFormItem = (MaterialFormItem) clickedImageView.getTag(R.id.material_form_item);
            if (materialFormItem != null && !TextUtils.isEmpty(materialFormItem.ratio)) {
                try {
                    String[] strs = materialFormItem.ratio.split("/");
                    ratioWidth = Integer.valueOf(strs[0]);
                    ratioHeight = Integer.valueOf(strs[1]);

                    // A zero side, as in "3/0", makes the ratio unusable.
                    if (ratioWidth == 0 || ratioHeight == 0) {
                        clearRatio();
                    }
                } catch (Exception e) {
                    clearRatio();
                }
            } else {
                clearRatio();
            }
        } else {
            clearRatio();
        }
    }

    private void clearRatio() {
        ratioWidth = 0;
        ratioHeight = 0;
    }

    public void submitForm(boolean inSilence) {
        // With no listener there is no validation and no callback at all.
        if (formCheckListener == null) {
            return;
        }
        // The listener can veto before any view is checked.
        boolean success = formCheckListener.onBeforeFormCheck();
        if (!success) {
            return;
        }

        // Values of views validated before a failing one stay collected in the maps.
        for (View view : formViews) {
            MaterialFormItem item = (MaterialFormItem) view.getTag(R.id.material_form_item);
            if (item == null) {
                continue;
            }

            if (!validateItem(view, item, inSilence)) {
                // Only the first invalid item is reported; later views are neither validated nor
                // collected.
                formCheckListener.onFormCheckFail(item);
                return;
            }
            collectItemValue(view, item);
        }

        // Runs after all views are collected; when it fails, neither the fail callback nor the
        // success callback is made.
        if ( ! checkValues(formValues, imageValues)) {
            ToastUtil.showToast("素材有错误~");
            boolean b = lastError != null && !errorFlag;
            if (b) {
                errorFlag = true;
            }
            return;
        }
        // Both maps are passed as they are, not copied.
        formCheckListener.onFormCheckSuccess(formValues, imageValues);
    }

    protected boolean checkValues(HashMap<String, String> formValues,
                                  HashMap<String, String> imageValues) {
        // Null maps fail the check.
        if (!(formValues != null && imageValues != null)) {
            return false;
        }
        // Only keys are checked. An item with an empty or null id, stored under that key, fails
        // the whole form, while empty values pass.
        for (String key : formValues.keySet()) {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
        }

        for (String key : imageValues.keySet()) {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
        }

        return true;
    }

    public void setSelectChooseListener(SelectChooseListener selectChooseListener) {
        this.selectChooseListener = selectChooseListener;
    }

    /**
     * Callbacks from submitForm: onBeforeFormCheck may veto; then either onFormCheckFail gets the
     * first invalid item or onFormCheckSuccess gets both maps.
     */
    public interface FormCheckListener {

        boolean onBeforeFormCheck();

        void onFormCheckFail(MaterialFormItem formItem);

        void onFormCheckSuccess(HashMap<String, String> formValues, HashMap<String, String> imageValues);
    }

    public static void openAppSettings(Activity activity){
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The package URI selects this app's own details page.
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        // The settings screen opens in its own task, is removed from the history stack once the
        // user leaves it, and is kept off the recents list.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(i);
    }

    /**
     * Remembered listener; setFormViewEditFocusChangeListener applies it to the EditText views
     * already in formViews.
     */
    private View.OnFocusChangeListener focusChangeListener;

    /**
     * Keeps one watcher per EditText, so bindTextLimit can remove the previous watcher before
     * adding a new one instead of stacking counters.
     */
    private final HashMap<EditText, TextWatcher> textLimitWatchers = new HashMap<>();

    public void setFormViewEditFocusChangeListener(View.OnFocusChangeListener l) {
        focusChangeListener = l;
        if (formViews != null && formViews.size() > 0) {
            for (View view : formViews) {
                if (view instanceof EditText) {
                    view.setOnFocusChangeListener(focusChangeListener);
                }
            }
        }
    }

    /**
     * Keeps tipView's "count/limit" text in step with the trimmed input and cuts the input to
     * limit characters. Null views, or a limit of 0 or less, leave everything as it is.
     */
    private void bindTextLimit(final EditText editText, final TextView tipView, final int limit) {
        if (editText == null || tipView == null || limit <= 0) {
            return;
        }
        tipView.setText(String.format("0/%s", limit));
        // Drops the watcher from an earlier bind on this field so the count is not updated twice.
        editText.removeTextChangedListener(textLimitWatchers.get(editText));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counting uses the trimmed text, so leading and trailing spaces are not counted.
                String inputText = s.toString().trim();
                DebugPrinter.log(inputText + ",len = " + inputText.length() + ",formItem.length = " + limit);
                tipView.setText(String.format("%s/%s", inputText.length(), limit));
                if (inputText.length() > limit) {
                    // With limit 5, typing "abcdef" leaves "abcde" and shows 5/5. The setText call
                    // re-enters this watcher, but the text is then exactly limit long, so it stops
                    // there.
                    editText.setText(inputText.substring(0, limit));
                    editText.setSelection(limit);
                    tipView.setText(String.format("%s/%s", limit, limit));
                }
            }
        };
        textLimitWatchers.put(editText, watcher);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Called from the select dialog with the picked choice.
     */
    public interface SelectChooseListener {
        void onPreViewUrlChoose(SelectChose selectChose);
    }

    public interface ForceServerEditCallback {
        void onForceServerEditCallback(boolean isForceServerEdit);
    }
}
