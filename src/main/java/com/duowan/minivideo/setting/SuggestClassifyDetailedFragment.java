/*
 * Collects a feedback message, optional contact text and photo paths for the classify currently
 * held by SuggestClassifyProvider, checks them, and hands them to SuggestService before posting
 * SuggestSubmitEvent and finishing the host activity. The classify's super-classify title becomes
 * a "#title#" prefix of the sent text and decides whether the message length check applies. A text
 * watcher keeps the character counter and the commit button's enabled state in step with the
 * message field. Photo picking and previewing run in other activities; their results come back
 * through onActivityResult into the shared photoPaths list, which drives the preview views. When
 * the host SuggestActivity reports its bug-report entry, prize mode requires contact text and
 * rejects emoji.
 */
package com.duowan.minivideo.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.jswebview.ui.bridge.WebViewHelper;
import com.duowan.minivideo.event.SuggestSubmitEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.photopick.PhotoUploadPreviewActivity;
import com.duowan.minivideo.shenqu.EmojiChecker;
import com.duowan.minivideo.utils.PhotoPickerLauncher;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SuggestClassifyDetailedFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = "SuggestClassifyDetailedFragment";

    /**
     * Request code for the preview activity; onActivityResult uses it to take back the edited
     * photo list.
     */
    private static final int REQUEST_CODE_SHOW_PHOTOS = 3000;

    /**
     * Request code for the photo picker; its branch clears the list and then falls through into
     * the clip branch, which appends the returned paths.
     */
    private static final int REQUEST_CODE_UPLOAD_PHOTOS = 2010;

    /**
     * Request code whose result appends the paths in the "portrait_clip_key" extra to the current
     * list.
     */
    private static final int REQUEST_CODE_PHOTO_CLIP = 2011;

    private SuggestClassify classify;

    private View rootView;

    private EditText suggestEdit;

    private EditText contactEdit;

    private View addPhotoView;
    private View removePhotoView;
    private PressedRecycleImageView previewImage;
    private View imageContainer;
    private View photoLimitTip;
    /**
     * The same list instance is passed to the picker and the preview activity and is cleared and
     * refilled in place, never replaced; the preview and the submission use only its first path.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    private TextView commitButton;

    private TextView textCountView;

    /**
     * Set once when the view is created, so the sent time is when the form was opened; if it is
     * blank, onCommitClick sends nothing.
     */
    private String submitTime;

    /**
     * Saved in onSaveInstanceState and restored in onCreate; -1 means nothing was stored.
     */
    private int checkBoxPosition = -1;

    /**
     * Copied from the host SuggestActivity's bug-report flag; it changes the contact hint and
     * input type, requires contact text, adds the emoji check and changes one picker argument.
     */
    private Boolean isPrizeMode = false;

    /**
     * Created lazily in prize mode when the contact is empty; onResume and onDestroyView dismiss
     * and destroy it if it is showing.
     */
    private WebViewHelper webViewHelper;

    /**
     * Handed to the host SuggestActivity as a key interceptor when the view is destroyed, then set
     * to null so it is added only once.
     */
    private SuggestActivity.KeyInterceptor pendingCallback;

    private View fragmentContainer;

    public static SuggestClassifyDetailedFragment newInstance() {

        return new SuggestClassifyDetailedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When the fragment is recreated from saved state, the classify is fetched from the
        // provider again and the checkbox position is restored.
        if (savedInstanceState != null)// 得考虑被回收的问题
        {
            checkBoxPosition = savedInstanceState.getInt("SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION", -1);
            classify = ServiceLocator.getService(SuggestClassifyProvider.class).getCurrentClassify();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_suggest_classifylist_detailed_foot, container, false);
        suggestEdit = (EditText) rootView.findViewById(R.id.edt_suggest);
        textCountView = (TextView) rootView.findViewById(R.id.tv_text_num);
        contactEdit = (EditText) rootView.findViewById(R.id.edt_contact);
        commitButton = (TextView) rootView.findViewById(R.id.txt_commit);

        photoLimitTip = rootView.findViewById(R.id.photo_upload_limit_tip);

        addPhotoView = rootView.findViewById(R.id.iv_add);
        addPhotoView.setOnClickListener(onPickPhotoClick);
        removePhotoView = rootView.findViewById(R.id.iv_remove);
        removePhotoView.setOnClickListener(onClearPhotoClick);
        imageContainer = rootView.findViewById(R.id.rl_image);
        previewImage = (PressedRecycleImageView) rootView.findViewById(R.id.iv_show);
        previewImage.setImageResource(R.color.gallery_loading);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setOnClickListener(onPreviewPhotoClick);

        // Read again on each view creation, so the form uses whatever classify the provider holds
        // at that moment.
        classify = ServiceLocator.getService(SuggestClassifyProvider.class).getCurrentClassify();
        commitButton.setOnClickListener(onCommitClick);
        commitButton.setClickable(true);
        suggestEdit.addTextChangedListener(textWatcher);
        submitTime = TimeUtils.getFormatTimeString(System.currentTimeMillis(),
                "year-mon-day hour:min:sec");

        // Only a SuggestActivity host can turn prize mode on; any other host leaves it false.
        if (getActivity() instanceof SuggestActivity) {
            isPrizeMode = ((SuggestActivity) getActivity()).isBugReportEntry;
        }
        if (isPrizeMode) {
            // Plain text input lets the contact field take the name and staff number that the hint
            // asks for.
            contactEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            contactEdit.setHint("姓名+工号：必填，有机会赢取大奖");
        }
        fragmentContainer = rootView.findViewById(R.id.fragment_container);
        // Touching the container hides the soft keyboard; returning false lets the touch still
        // reach other handlers.
        fragmentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mInputMethodManager != null) {
                    mInputMethodManager.hideSoftInputFromWindow(fragmentContainer.getWindowToken(), 0);
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
        // A commit disables the button before sending, so returning to this screen makes it
        // clickable again and closes any helper left showing.
        if (webViewHelper != null && webViewHelper.isShowing()) {
            webViewHelper.dismiss();
            webViewHelper.destroy();
        }
        if (commitButton != null) {
            commitButton.setClickable(true);
        }
    }

    private View.OnClickListener onCommitClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (!checkNetworkAvailable()) {
                return;
            }

            if (suggestEdit == null
                    || !isActivityAlive()) {
                return;
            }

            //选择了二级分类的反馈
            StringBuilder stringBuilder = new StringBuilder();
            boolean isDefaultNeed = true;
            String secondTitle = "";
            // A non-empty super-classify title writes the "#title#" prefix, and only the title
            // "其他问题" keeps the length check. For example, the title "A" with an empty message
            // passes and sends "#A#".
            if (classify != null && classify.getSuperClassify() != null
                    && classify.getSuperClassify().length() > 0) {
                secondTitle = classify.getSuperClassify();
                isDefaultNeed = "其他问题".equals(secondTitle);
                stringBuilder.append("#").append(secondTitle).append("#");
            }
            //选择了二级分类的反馈提交
            String suggestText = suggestEdit.getText().toString().trim();

            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(getActivity(), "suggest_txt =" + (suggestText == null ? "null" : suggestText));
            }

            // Line breaks become spaces so the message stays on one line.
            if (!TextUtils.isEmpty(suggestText) && suggestText != null) {
                suggestText = suggestText.replace('\r', ' ');
                suggestText = suggestText.replace('\n', ' ');
            }

            // A non-empty builder means the super-classify prefix was written.
            if (!TextUtils.isEmpty(stringBuilder)) {
                // The trimmed message must be 1 to 200 characters. A 201-character message shows
                // the max toast and stops.
                if (isDefaultNeed == true) {
                    if (suggestText == null || suggestText.length() < 1) {
                        showToast(getString(R.string.str_input_exceed_min));
                        return;
                    }
                    if (suggestText != null && suggestText.length() > 200) {
                        showToast(getString(R.string.str_input_exceed_max));
                        return;
                    }
                }
                // Each '#' in the message becomes a space because '#' separates the title, the
                // message and the contact in the built string.
                if (!TextUtils.isEmpty(suggestText) && suggestText != null) {
                    suggestText = suggestText.replace('#', ' ');
                    stringBuilder.append(suggestText);
                }
            } else {
                //选择了一级反馈！！！
                if (isDefaultNeed == true) {
                    if (suggestText == null || suggestText.length() < 1) {
                        showToast(getString(R.string.str_input_exceed_min));
                        return;
                    }
                    if (suggestText != null && suggestText.length() > 200) {
                        showToast(getString(R.string.str_input_exceed_max));
                        return;
                    }
                }
                // Without a prefix, isDefaultNeed stays true, so the length check above always
                // runs here and the trimmed text is non-empty.
                suggestText = suggestText.replace('#', ' ');
                stringBuilder.append(suggestText);
            }
            String contactInfo = contactEdit.getText().toString().trim();
            // Non-empty contact text must be 5 to 50 characters, while empty contact passes here.
            // For example, "1234" is rejected and "12345" is accepted.
            if (!TextUtils.isEmpty(contactInfo) && contactInfo.length() < 5) {
                showToast(getString(R.string.str_feedback_input_exceed_min, 5));
                return;
            } else if (!TextUtils.isEmpty(contactInfo) && contactInfo.length() > 50) {
                showToast(getString(R.string.str_feedback_input_exceed_max, 50));
                return;
            }
            if (isPrizeMode) {
                if (EmojiChecker.containsEmoji(suggestText)) {
                    showToast("请不要输入emoji表情，避免影响传输");
                    return;
                }

                // In prize mode an empty contact stops the submission: this branch only builds the
                // helper and returns without sending.
                if (TextUtils.isEmpty(contactInfo)) {
                    if (webViewHelper == null) {
                        webViewHelper = new WebViewHelper(getActivity(), false, false);
                    }
                    return;
                }
                // The contact is appended after one more '#', for example "#A#some text#abc12",
                // and any '#' inside it becomes a space.
                contactInfo = contactInfo.replace("#", " ");
                stringBuilder.append("#").append(contactInfo);
            }
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(getActivity(), "suggest_stringBuilder =" + stringBuilder.toString());
            }
            // Disabled before sending so a second tap cannot submit again; onResume and
            // onDestroyView turn it back on.
            if (null != commitButton) {
                commitButton.setEnabled(false);
                commitButton.setClickable(false);
            }
            BasicConfig.getInstance().isDebuggable();

            if (!BlankUtil.isBlank(submitTime)) {

                // Only the first selected path is sent; an empty list sends "".
                String photoPath = photoPaths.isEmpty() ? "" : photoPaths.get(0);

                // In both modes this click sends the feedback, posts SuggestSubmitEvent and closes
                // the activity.
                ((SuggestService) ServiceLocator.getService(SuggestClassifyProvider.class)).sendFeedback(getActivity(), submitTime, "", stringBuilder.toString(), SuggestActivity.mAppId, contactInfo, photoPath);

                // The event is posted after the feedback is handed to the service and before the
                // activity finishes.
                EventBus.getDefault().post(new SuggestSubmitEvent());

                getActivity().finish();
            }
        }
    };


    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Counts the field's raw length, including the leading and trailing spaces that
            // onCommitClick trims away.
            int textCount = suggestEdit.getText().toString().length();

            updateTextCount(textCount);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * An empty field disables commit and shows the counter in translucent white. From 200
     * characters on, each change shows a long toast, in line with the 200-character limit in
     * onCommitClick.
     */
    private void updateTextCount(int count) {

        textCountView.setText("" + count);

        if (count > 0) {

            commitButton.setEnabled(true);
            textCountView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            commitButton.setEnabled(false);
            textCountView.setTextColor(Color.parseColor("#4dffffff"));
        }

        if (count > 199) {
            showToast(getString(R.string.str_input_exceed_max), Toast.LENGTH_LONG);
        }

    }

    private View.OnClickListener onPickPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            openPhotoPicker();
        }
    };

    private View.OnClickListener onPreviewPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // With no photo, a tap on the preview behaves like the add button. Otherwise it opens
            // the preview at index 0 with the current list and a 5242880-byte (5 × 1024 × 1024)
            // size limit.
            if (photoPaths.isEmpty()) {
                openPhotoPicker();
            } else {

                Intent intent = new Intent(getActivity(), PhotoUploadPreviewActivity.class);
                intent.putExtra("params_with_back_nav", true);
                intent.putExtra("params_preview_photos", photoPaths);
                intent.putExtra("params_picture_max_size", 5242880);
                intent.putExtra("params_preview_position", 0);

                // Started through the fragment so the result returns to this fragment's
                // onActivityResult under REQUEST_CODE_SHOW_PHOTOS.
                getActivity().startActivityFromFragment(SuggestClassifyDetailedFragment.this, intent, REQUEST_CODE_SHOW_PHOTOS);
            }
        }
    };

    private void openPhotoPicker() {

        // Both launches pass the current list, REQUEST_CODE_UPLOAD_PHOTOS and a 5242880-byte
        // limit; they differ only in the sixth argument, 10 in prize mode and 1 otherwise.
        if (isPrizeMode) {
            PhotoPickerLauncher.launch(null, this,
                    REQUEST_CODE_UPLOAD_PHOTOS,
                    3,
                    1,
                    photoPaths,
                    10,
                    5242880);
        } else {
            PhotoPickerLauncher.launch(null, this,
                    REQUEST_CODE_UPLOAD_PHOTOS,
                    3,
                    1,
                    photoPaths,
                    1,
                    5242880);
        }

    }

    private View.OnClickListener onClearPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // After clearing, the add button and the limit tip show again because the list is
            // empty.
            photoPaths.clear();
            showPhotoPreview(photoPaths);
            photoLimitTip.setVisibility(photoPaths.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    private void dispatchPendingCallback() {

        // The cast relies on the caller, onDestroyView, having checked that the host is a
        // SuggestActivity.
        if (pendingCallback != null && isActivityAlive()) {
            ((SuggestActivity) getActivity()).addKeyInterceptor(pendingCallback);
            pendingCallback = null;
        }
    }

    @Override
    public void onDestroyView() {

        // Passes on the pending key interceptor, closes the helper and resets the button before
        // the view is torn down.
        if (getActivity() instanceof SuggestActivity) {
            dispatchPendingCallback();
        }
        if (webViewHelper != null && webViewHelper.isShowing()) {
            webViewHelper.dismiss();
            webViewHelper.destroy();
        }
        if (commitButton != null) {
            commitButton.setEnabled(true);
            commitButton.setClickable(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SHOW_PHOTOS: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The list returned by the preview replaces photoPaths; a missing extra leaves
                    // the list empty.
                    ArrayList<String> resultPhotoPaths = data.getStringArrayListExtra("result_preview_photos");
                    photoPaths.clear();
                    if (resultPhotoPaths != null) {
                        photoPaths.addAll(resultPhotoPaths);
                    }
                    showPhotoPreview(photoPaths);
                    photoLimitTip.setVisibility(photoPaths.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            break;

            // There is no break here: after the clear, control runs into the clip case, which adds
            // the paths the picker returned. A successful pick therefore replaces the old
            // selection rather than adding to it.
            case REQUEST_CODE_UPLOAD_PHOTOS: {

                // 重新选择图片
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoPaths.clear();
                }
            }

            case REQUEST_CODE_PHOTO_CLIP: {
                // A clip result alone appends its paths to the existing list; a missing extra
                // still refreshes the preview.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String[] addedPhotoPath = data.getStringArrayExtra("portrait_clip_key");
                    if (addedPhotoPath != null) {
                        photoPaths.addAll(Arrays.asList(addedPhotoPath));
                    }
                    showPhotoPreview(photoPaths);
                    photoLimitTip.setVisibility(photoPaths.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
            break;
        }
        MLog.info(TAG, "mUploadPhotoPaths:%s", photoPaths);
    }

    /**
     * A non-empty list shows its first path in the image container and hides the add button; a
     * null or empty list reverses this and clears the drawable.
     */
    private void showPhotoPreview(List<String> photoPaths) {
        if (photoPaths != null && !photoPaths.isEmpty()) {
            String photoPath = photoPaths.get(0);
            ImageLoader.loadImage(previewImage, photoPath, new ColorDrawable(getResources().getColor(R.color.gallery_loading)));
            addPhotoView.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            addPhotoView.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
            previewImage.setImageDrawable(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION", checkBoxPosition);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar now = new GregorianCalendar();
        Date dateNow = new Date();
        now.setTime(dateNow);
        int yearNow = now.get(Calendar.YEAR);
        int monthNow = now.get(Calendar.MONTH) + 1;
        int dayNow = now.get(Calendar.DAY_OF_MONTH);

        //设置日期的规则为不大于当天
        if (year > yearNow || (year == yearNow && monthOfYear > monthNow) || (year == yearNow && monthOfYear == monthNow && dayOfMonth > dayNow)) {
            showToast(R.string.str_set_invalid_date);
        } else {

            String month = (monthOfYear < 10) ? "0" + monthOfYear : "" + monthOfYear;
            String day = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;

        }
    }
}
