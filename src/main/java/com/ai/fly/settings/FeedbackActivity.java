/*
 * Feedback form whose titles, hints and problem-type list depend on the integer source passed in
 * the intent. It closes at once when a source other than 1 arrives without a material id. The user
 * types content, can pick one image through the resource selector and a problem type from a bottom
 * dialog, and then submits. The submit button is enabled only while the trimmed content is
 * non-empty. Submitting shows a loading view and sends both a guest-client report and the main
 * request through FeedbackViewModel; onFeedbackResult then hides the loading view and either
 * finishes or shows the error code.
 */
package com.ai.fly.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.base.bean.FeedbackResult;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.settings.utils.SettingImageSelectorLoader;
import com.ai.fly.view.AppToolbar;
import com.ai.fly.view.BottomListDialog;
import com.dralavo.log.Logs;
import com.dralavo.widget.toast.ToastUtil;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 问题反馈
 *
 */
public class FeedbackActivity extends BizBaseActivity implements View.OnClickListener {


    /**
     * 展示入口
     *
     * @param from       进入类型
     * @param materialId 素材id, from 不为 1 时需要填写
     */
    public static void start(Context context, int from, String materialId) {
        // initView reads these extras back under the same keys, "from" and "material_id".
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("material_id", materialId);
        context.startActivity(intent);
    }

    private AppToolbar toolbar;
    private EditText contentEditText;
    private FrameLayout imageLayout;
    private ImageView imageView;
    private LinearLayout problemLayout;
    private TextView problemText;
    private EditText contactEditText;
    private TextView submitText;

    private FeedbackViewModel feedbackViewModel;
    // 问题类型
    private int problemType = 1;
    /**
     * Local path of the picked image, or null when none was picked; it is passed unchanged to
     * submitFeedback.
     */
    private String imagePath;
    // 意见反馈的入口
    private int from;
    private String materialId;


    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbarView);
        setupToolbar(toolbar);
        contentEditText = findViewById(R.id.content_et);
        imageLayout = findViewById(R.id.image_layout);
        imageView = findViewById(R.id.feedback_iv);
        problemLayout = findViewById(R.id.problem_layout);
        problemText = findViewById(R.id.problem_tv);
        contactEditText = findViewById(R.id.contact_et);
        submitText = findViewById(R.id.submit_tv);

        // A missing "from" extra defaults to 1, the only source allowed without a material id.
        from = getIntent().getIntExtra("from", 1);
        materialId = getIntent().getStringExtra("material_id");
        // Returning here skips all later view setup for a rejected launch.
        if (from != 1 && TextUtils.isEmpty(materialId)) {
            Logs.error("from=MATERIAL_FEEDBACK 或 MATERIAL_SUBMISSION时，需填写素材id");
            finish();
            return;
        }

        // Source 3 hides the problem row, so problemType keeps its default of 1. Sources other
        // than 1, 2 and 5 keep the problem text from the layout.
        if (from == 3) {
            toolbar.setTitle(R.string.fb_title_bar_text2);
            contentEditText.setHint(R.string.fb_please_input_content2);
            problemLayout.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(R.string.fb_title_bar_text);
            contentEditText.setHint(R.string.fb_please_input_content);
            if (from == 1) {
                problemText.setText(R.string.fb_issues);
            } else if (from == 2) {
                problemText.setText(R.string.fb_unable_to_make);
            } else if (from == 5) {
                // Overrides the generic hint set above for source 5, so it must stay after that
                // line.
                contentEditText.setHint(R.string.fb_please_input_content_video_report);
                problemText.setText(R.string.fb_pornography);
            }
        }

        feedbackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
    }

    @Override
    protected void bindListeners() {
        imageLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // Trimming keeps submit disabled for whitespace-only content; before the first
                // edit, the button keeps the enabled state given by the layout.
                submitText.setEnabled(content.length() > 0);
            }
        });

        // Observing with the activity as lifecycle owner delivers results only while it is active,
        // and the observer is dropped on destroy.
        feedbackViewModel.resultLiveData.observe(this, this::onFeedbackResult);
    }

    private void onFeedbackResult(FeedbackResult result) {
        hideLoading();

        // Any code of zero or above counts as success. Negative codes, such as the upload failure
        // codes from the service, are shown in the error toast.
        if (result.code >= 0) { // 提交成功
            ToastUtil.show(R.string.fb_submit_success);
            finish();
            Logs.tag("Feedback").i("feedback result code=%d msg=%s", result.code, result.msg);
        } else {
            ToastUtil.show(getResources().getString(R.string.fb_toast_http_error2, result.code));
            Logs.tag("Feedback").e(result.tr, "feedback result code=%d msg=%s", result.code, result.msg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_layout) { // 选图片
            pickImage();
        } else if (id == R.id.problem_layout) { // 选问题类型
            showProblemDialog();
        } else if (id == R.id.submit_tv) { // 提交
            submitFeedback();
        }
    }

    private void pickImage() {
        // At most one image and no camera option; 168 is the request code handed to the selector.
        ResourceSelectorAPI.fromActivity(this)
                .setMaxNumber(1)
                .setImageLoader(SettingImageSelectorLoader.class)
                .setNeedCamera(false)
                .setRequestCode(168)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选取图片
        ArrayList<LocalResource> resources = ResourceSelectorAPI.getSelectedResources(resultCode, data);
        // Only the first resource is used, and it replaces any earlier pick; a null or empty list
        // leaves the current image unchanged.
        if (resources != null && resources.size() >= 1) {
            LocalResource selectResource = resources.get(0);
            imagePath = selectResource.path;
            imageView.setImageURI(Uri.parse("file://" + imagePath));
        }
    }


    private void showProblemDialog() {
        // The source chooses the item list: 2 gives material problems, 5 video report, 6 comment
        // report, and any other source the common list.
        int typeArrayId = R.array.fb_common_problem_list;
        if (from == 2) {
            typeArrayId = R.array.fb_material_problem_list;
        } else if (from == 5) {
            typeArrayId = R.array.fb_report_user_video;
        } else if (from == 6) {
            typeArrayId = R.array.fb_report_user_comment;
        }

        String[] typeTextArray = getResources().getStringArray(typeArrayId);
        List<String> typeList = Arrays.asList(typeTextArray);
        BottomListDialog typeDialog = new BottomListDialog(this, typeList);
        typeDialog.show(problemListener);
    }

    private BottomListDialog.OnItemClickListener problemListener = new BottomListDialog.OnItemClickListener() {

        @Override
        public void onItemClick(int index, String item) {
            // List position maps to the problem code: positions 0, 1 and 2 give 1, 2 and 3, and
            // every later position gives 9, so the fifth item sends 9.
            if (index == 0) {
                problemType = 1;
            } else if (index == 1) {
                problemType = 2;
            } else if (index == 2) {
                problemType = 3;
            } else {
                problemType = 9;
            }
            problemText.setText(item);
        }
    };

    private void submitFeedback() {
        // The loading view stays up until onFeedbackResult hides it.
        showLoading(getResources().getString(R.string.fb_doing_submit));
        // The guest-client report goes out before the server submission starts, and both use the
        // same content text.
        feedbackViewModel.reportFeedback(contentEditText.getText().toString());
        feedbackViewModel.submitFeedback(from,
                contentEditText.getText().toString(),
                problemType,
                contactEditText.getText().toString(),
                materialId,
                imagePath);
    }

}
