/*
 * Screen for reporting content: the user picks a reason from a bottom list and submits, and
 * ReportEvilViewModel sends the request and posts the result back. Launch parameters arrive as
 * intent extras from start and are read in initView. initListener observes the view model's
 * LiveData, so each submission ends in onSubmitResult, which closes the screen on success. Only
 * origin 1 presets a reason and sends a request.
 */
package com.ai.fly.video.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.video.R;
import com.ai.fly.view.AppToolbar;
import com.ai.fly.view.BottomListDialog;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.widget.toast.ToastUtil;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class ReportEvilActivity extends BizBaseActivity implements View.OnClickListener {
    private ReportEvilViewModel viewModel;
    private AppToolbar toolbar;
    private TextView problemText;
    private TextView submitText;
    private LinearLayout problemLayout;

    /**
     * Origin of the report; defaults to 1 when the extra is missing.
     */
    private int from;
    private long targetId;
    private long extraId;

    /**
     * Server reason code; 0 pairs with the pornography label preset in initView.
     */
    private int reason = 0;

    /**
     * Extra keys here must match the ones read in initView.
     */
    public static void start(Context context, int fromType, long targetId, long extraId) {
        Intent intent = new Intent(context, ReportEvilActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("target_id", targetId);
        intent.putExtra("extra_id", extraId);
        context.startActivity(intent);
    }

    /**
     * Maps the list position to a server reason code: position 0 sends 2, position 1 sends 3,
     * position 2 sends 7, and any later position sends 0. The tapped label is shown as the chosen
     * problem.
     */
    private BottomListDialog.OnItemClickListener itemClickListener = (position, text) -> {
        switch (position) {
            case 0:
                reason = 2;
                break;
            case 1:
                reason = 3;
                break;
            case 2:
                reason = 7;
                break;
            default:
                reason = 0;
        }
        problemText.setText(text);
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbarView);
        toolbar.setTitle(R.string.report_title_bar_text);
        setupToolbar(toolbar);
        problemLayout = findViewById(R.id.problem_layout);
        problemText = findViewById(R.id.problem_tv);
        submitText = findViewById(R.id.submit_tv);

        from = getIntent().getIntExtra("from", 1);
        targetId = getIntent().getLongExtra("target_id", 0);
        extraId = getIntent().getLongExtra("extra_id", 0);
        if (from == 1) {
            problemText.setText(R.string.report_pornography);
            reason = 0;
        }

        // Scoped to this activity, so the same view model survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(ReportEvilViewModel.class);

        submitText.setClickable(true);
        submitText.setEnabled(true);
    }

    @Override
    protected void initListener() {
        problemLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        viewModel.reportResult.observe(this, this::onSubmitResult);
    }

    private void onSubmitResult(ResponseWrapper<ReportEvilRsp> result) {
        hideLoading();
        // Null or a non-negative code counts as success; a failed request arrives as code -1 and
        // shows in the error toast.
        if (result != null && result.code < 0) {
            ToastUtil.showToast(getResources().getString(R.string.report_toast_http_error2, result.code));
        } else {
            ToastUtil.showToastRes(R.string.report_submit_success);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.problem_layout) {
            // 显示举报原因
            showReasonDialog();
        } else if (v.getId() == R.id.submit_tv) {
            // 提交
            submitReport();
        }
    }

    private void showReasonDialog() {
        int arrayRes = R.array.report_user_comment;
        // The array order must match the positions handled by itemClickListener.
        new BottomListDialog(this, Arrays.asList(getResources().getStringArray(arrayRes))).show(itemClickListener);
    }

    private void submitReport() {
        showLoading(getResources().getString(R.string.report_doing_submit));
        if (from == 1) {
            // Type is fixed at 2; the outcome arrives through reportResult, where the loading
            // dialog is hidden.
            viewModel.reportEvil(targetId, extraId, reason, 2);
        }
    }

}
