/*
 * Shows the about screen. A back row closes the screen. A policy row opens a locale-tagged
 * declaration page through an implicit view intent. A label shows the installed version's display
 * name.
 */
package com.duowan.minivideo.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.VersionUtil;

public class AboutActivity extends BaseActivity {

    public static String declareUrl = "http://3g.portal.example/notice/declare.html";

    private LinearLayout backButton;
    private View policyView;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mContext = this;

        backButton = findViewById(R.id.ll_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        policyView = findViewById(R.id.policy);
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lang query value comes from DeviceUtils.getLocaleStringForWeb(), so the page
                // is requested in the device's locale.
                String url = "https://www.videoapp.example/article/declare?lang=" + DeviceUtils.getLocaleStringForWeb();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // ACTION_VIEW with a web Uri lets the system pick a browser or other handler for
                // the page instead of showing it inside the app.
                startActivity(intent);
            }
        });

        TextView versionView = (TextView) findViewById(R.id.version);
        VersionUtil.Ver ver = VersionUtil.getLocalVer(mContext);
        // The resource string is a format pattern, and the version's display name fills its
        // placeholder. If the pattern were "Version %s", the label would read "Version " followed
        // by whatever aboutDisplayName returns.
        versionView.setText(String.format(getString(R.string.str_about_version_name), ver.aboutDisplayName(this)));

        ImageView imageView = this.<ImageView>findViewById(R.id.about_logo);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }
}
