/*
 * Hosts the photo picking screen by placing a PhotoPickFragment in the content area and handing it
 * the launch extras, back presses, the title back button and successful activity results. Options
 * are read from the saved state or from the launch extras, but only the take-photo path and the
 * landscape flag are written back on save. The theme colour, the hide-right flag and the
 * fragment's arguments are always read from the launch intent. The activity also offers a tip
 * dialog and a nav visibility toggle.
 */
package com.duowan.minivideo.setting.photopick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLog;

public class PhotoPickActivity extends BaseActivity {

    PhotoPickFragment pickFragment;

    private boolean requestLandscape;

    private View navView;

    private String takePhotoFilePath;

    private boolean previewCover;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the launch extras. Because this class saves only the photo path
        // and the landscape flag, a recreated activity reads params_preview_cover as false.
        Bundle savedIn = savedInstanceState;
        if (savedInstanceState == null) {
            savedIn = getIntent().getExtras();
        }

        if (savedIn != null) {
            takePhotoFilePath = savedIn.getString("mobilelive_take_photo_file_path");
            requestLandscape = savedIn.getBoolean("params_request_landscape", false);
            if (requestLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            previewCover = savedIn.getBoolean("params_preview_cover", false);
        }

        setContentView(R.layout.layout_photo_pick_albums);

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);

        titleBar.setTitlte(getString(R.string.str_photos_pick_title));
        // Read from the intent rather than from savedIn, so it is the same on recreation; 0 is
        // passed when the extra is absent.
        titleBar.setBg(getIntent().getIntExtra("params_theme_color_res_id", 0));

        View leftView = LayoutInflater.from(this).inflate(R.layout.layout_simple_title_left_gallery, null);
        titleBar.setLeftView(leftView);
        // pickFragment is assigned further down in onCreate, but a click can only arrive after
        // onCreate returns, so the field is set by then.
        titleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFragment.handleTitleBack();
            }
        });
        boolean hideTitleRight = getIntent().getBooleanExtra("params_hide_title_right",
                false);
        if (!hideTitleRight) {
            View rightView = getLayoutInflater().inflate(
                    R.layout.layout_titlebar_right_text_extra, null);
            // The right button carries the cancel string, yet it finishes with RESULT_OK and no
            // data intent.
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            TextView rightBtn = (TextView) rightView.findViewById(R.id.tv_right_button);
            rightBtn.setText(getString(R.string.str_my_message_cancel));
            titleBar.setRightView(rightView);
        }

        // A new fragment is built on every onCreate from the launch extras and replaces whatever
        // is in web_content, including a fragment restored by the system.
        pickFragment = PhotoPickFragment.newInstance(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.web_content, pickFragment, null).commitAllowingStateLoss();

        if (previewCover) {
            applyPreviewCover();
        }
    }

    private void applyPreviewCover() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public String getTakePhotoFilePath() {
        return takePhotoFilePath;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only these two keys come back through savedIn in onCreate; every other option falls back
        // to its default.
        outState.putString("mobilelive_take_photo_file_path", takePhotoFilePath);
        outState.putBoolean("params_request_landscape", requestLandscape);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        MLog.info("PhotoPickActivity", "onActivityResult : requestCode=" + requestCode + " resultCode=" + resultCode);

        // Cancelled results stop here after being logged, so the fragment only ever sees
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            pickFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so whether the activity closes is left entirely to the fragment.
        pickFragment.handleBackPressed();
    }

    public void setNavVisible(final boolean visible) {

        // Does nothing while navView is null.
        if (navView != null) {
            if (visible) {
                navView.setVisibility(View.VISIBLE);
            } else {
                navView.setVisibility(View.GONE);
            }
        }
    }

    public void showTipDialog(String title, String content, boolean canCancel) {
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // layout on first show, and a custom layout set earlier would be overwritten. An empty
        // title or content keeps the layout's default text, and OK only dismisses.
        final Dialog d = new AlertDialog.Builder(this).create();
        d.show();
        d.setCancelable(canCancel);
        d.setCanceledOnTouchOutside(canCancel);

        final Window window = d.getWindow();
        window.setContentView(R.layout.layout_known_dialog_big_tip);
        TextView tvTitle = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        TextView message = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(content)) {
            message.setText(content);
        }

        TextView okBtn = (TextView) window.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    public void onMediaUpdated(String bucketId, boolean refresh) {

    }

    public void onPickFinished() {

    }
}
