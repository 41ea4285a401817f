/*
 * Hosts the album list screen. It takes the theme colour and the landscape flag from saved state
 * or launch extras, and sets up the title bar with an optional cancel button. On first creation it
 * puts an AlbumPickFragment, built from the launch extras, into the content container. Cancel and
 * back both set RESULT_OK with no data before finishing, while a pick made in the fragment sets
 * RESULT_OK with a data Intent.
 */
package com.duowan.minivideo.setting.photopick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class AlbumPickActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_pick_albums);

        // Restored state takes precedence over launch extras when it holds the theme key. Keys
        // absent from the chosen bundle fall back to 0 and false.
        Bundle args = savedInstanceState; // 优先取保存的，若没有取传入的
        if (args == null || !args.containsKey("params_theme_color_res_id")) {
            args = getIntent().getExtras();
        }
        // Stays 0 when neither bundle exists. That value is passed to setBg as is.
        int bgColor = 0;
        if (args != null) {
            bgColor = args.getInt("params_theme_color_res_id", 0);
            boolean onlyLandscape = args.getBoolean("params_request_landscape", false);
            if (onlyLandscape)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        SimpleTitleBar titleBar = findViewById(R.id.title_photo_pick);
        titleBar.setTitlte(getString(R.string.str_photos_album_pick_title));
        titleBar.setBg(bgColor);

        // This flag is read only from the launch Intent, never from restored state.
        if (!getIntent().getBooleanExtra("params_hide_title_right", false)) {
            View v = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumPickActivity.this.setResult(Activity.RESULT_OK);
                    AlbumPickActivity.this.finish();
                }
            });
            TextView textView = v.findViewById(R.id.tv_right_button);
            textView.setText(getString(R.string.str_my_message_cancel));
            titleBar.setRightView(v);
        }

        // On recreation the fragment manager brings the old fragment back by itself. Running
        // replace again would swap it for a fresh fragment and lose its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_content, AlbumPickFragment.newInstance(getIntent().getExtras()), null)
                .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AlbumPickActivity.this.setResult(Activity.RESULT_OK);
        AlbumPickActivity.this.finish();
    }

    /**
     * Starts the screen for a result, so the caller's onActivityResult receives requestCode
     * together with the result code described above.
     */
    public static void start(Activity activity, int requestCode, Bundle params) {
        Intent intent = new Intent(activity, AlbumPickActivity.class);
        intent.putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }

}
